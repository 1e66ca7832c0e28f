package com.youku.playerservice;

import android.text.TextUtils;

import com.youku.player.log.PlayerLog;
import com.youku.playerservice.data.BitStream;
import com.youku.playerservice.util.CollectionUtil;
import com.youku.uplayer.LogTag;

import java.util.List;

/**
 * Changes the video quality, either by restarting playback or by a smooth switch.
 * 
 */

public class VideoQualityController {

	private PlayerCore player;
	public static final int MODE_RESTART = 1;
	public static final int MODE_SMOOTH = 2;

	public VideoQualityController(PlayerCore player) {
		this.player = player;
	}

	/**
	 * before change video, should verify player, because inside change stream
	 * should be sync with player's current stream
	 * 
	 * @param currentStream
	 * @param changeTo
	 * @return target stream 's stream type
	 */
	public int switchToTarget(int currentStream, int changeTo) {
		// Asking for the stream already playing changes nothing. The current bit stream is left as
		// it is.
		if (currentStream == changeTo) {
			PlayerLog.error(LogTag.TAG_PLAYER, "current = changeTo = " + currentStream + " ,return");
			return changeTo;
		}
		List<BitStream> streams = player.getVideoInfo().getBitStreams();
		BitStream currentBitStream = player.getVideoInfo().getCurrentBitStream();
		// Picks the first stream with the target type and the same language as the current stream.
		// If none matches, the current bit stream stays unchanged, but changeTo is still returned.
		if(currentBitStream != null && !CollectionUtil.isListEmpty(streams)) {
			for(BitStream stream : streams) {
				if(null != stream 
						&& stream.getStreamType() == changeTo
						&& stream.getLanguage().equals(currentBitStream.getLanguage())) {
					player.getVideoInfo().setCurrentBitStream(stream);
					break;
				}
			}
		}
		return changeTo;
	}

	/**
	 * currentStream is the quality to switch to. The quality in effect before the change is read
	 * from the video info.
	 */
	public void changeQuality(int currentStream, boolean restartPlay) {
		int streamBeforeChange = player.getVideoInfo()
				.getSelectedQuality();
		switchToTarget(streamBeforeChange, currentStream);
		if (restartPlay) {
			changeQualityByRestart(currentStream);
			player.notifyQualityChange(MODE_RESTART, streamBeforeChange, currentStream);
			return;
		}
		// A smooth switch is used only when the player is not playing, completed, prepared,
		// released or switching, the target is neither 9 nor 99, and the previous quality is not
		// 9. Every other case restarts.
		if ((player.getCurrentState() != Player.STATE_PLAYING)
				&& (player.getCurrentState() != Player.STATE_PREPARED)
				&& (player.getCurrentState() != Player.STATE_COMPLETED)
				&& (player.getCurrentState() != Player.STATE_RELEASED)
				&& (player.getCurrentState() != Player.STATE_SWITCHING)
				&& (currentStream != 9)
				&& (currentStream != 99)
				&& (streamBeforeChange != 9)) {
			// The smooth path notifies before switching, while the restart path notifies after
			// restarting.
			player.notifyQualityChange(MODE_SMOOTH, streamBeforeChange, currentStream);
			changeQualitySmooth(currentStream);
		} else {
			changeQualityByRestart(currentStream);
			player.notifyQualityChange(MODE_RESTART, streamBeforeChange, currentStream);
		}
	}

	public void changeQualityByRestart(final int changeTo) {
		PlayerLog.debug(LogTag.TAG_PLAYER, "changeVideoQualityByRestart:" + changeTo);

		// The player is released when it says so and stopped otherwise. It restarts in both cases.
		if (player.needsRelease()) {
			player.release();
		} else {
			player.stop();
		}
		player.restart();
	}

	public void changeQualitySmooth(final int changeTo) {
		PlayerLog.debug(LogTag.TAG_PLAYER, "changeVideoQualitySmooth:" + changeTo);
		if(player.getVideoInfo() != null) {
			String drmKey = player.getVideoInfo().getDrmKey();
			// The DRM key is set as option 11 before the source switch, and only when the key is
			// non-empty.
			if(drmKey != null 
					&& !TextUtils.isEmpty(drmKey)) {
				player.setPlayerOption(11, drmKey);
			}
		}
		player.switchDataSource();
	}

}
