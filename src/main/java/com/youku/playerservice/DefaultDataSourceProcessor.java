/*
 * Turns a PlayerVideoInfo into a play data source: either its URL, or an M3U8-style playlist built
 * from its segments by the static buildM3u8.
 */
package com.youku.playerservice;

import android.text.TextUtils;

import com.youku.player.log.PlayerLog;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.data.Segment;

import java.util.List;

public class DefaultDataSourceProcessor implements DataSourceProcessor {

	private static final String TAG = "DefaultDataSourceProcessor";
	
	@Override
	public String processDataSource(PlayerVideoInfo playerVideoInfo) {
		String data = null;
		
		// Mode 1 uses the current bit stream's segments and duration, mode 2 returns the URL as
		// is, and mode 3 uses the info's own segments and total length; any other mode returns
		// null.
		switch(playerVideoInfo.getSourceMode()) {
		case 1:
			data = buildM3u8(playerVideoInfo, playerVideoInfo.getCurrentBitStream().getSegments(), playerVideoInfo.getCurrentBitStream().getDuration());
			break;
		case 2:
			data = playerVideoInfo.getUrl();
			break;
		case 3:
			data = buildM3u8(playerVideoInfo, playerVideoInfo.getSegments(), playerVideoInfo.getTotalLength());
			break;
		}
		
		return data;
	}
	
	public static String buildM3u8(PlayerVideoInfo playerVideoInfo, List<Segment> segments, long totalLength) {
		StringBuffer localCache = new StringBuffer();
		localCache = localCache.append("#PLSEXTM3U\n").append("#EXT-X-TARGETDURATION:").append(totalLength).append("\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n");
		// A null segment list gives just the header lines and the end-list tag.
		for (int i = 0; segments != null && i < segments.size(); i++) {
			Segment info = segments.get(i);
			localCache.append("#EXTINF:").append(info.getDuration());
			String url;
			if (playerVideoInfo.isRtmp()) {
				url = info.getRtmpUrl() +"&yk_demand_type=rtmpe&fileSize=" + info.getSize();
			} else {
				url = info.getUrl();
			}
			// Only the first entry gets START_TIME and HD. A position of 1500 gives START_TIME
			// 1500. At 1000 or less, auto-play with a head of duration 30000 gives START_TIME
			// 30000.
			if (i == 0) {
				if(playerVideoInfo.getPlayPosition() > 1000){
					localCache.append(" START_TIME ").append(playerVideoInfo.getPlayPosition());
				}else if(playerVideoInfo.isAutoPlayed() && playerVideoInfo.hasHead() && playerVideoInfo.getHeadDuration() > 0){
					//play from headDuration
					localCache.append(" START_TIME ").append(playerVideoInfo.getHeadDuration());
				}
				localCache.append(" HD ").append(playerVideoInfo.getSelectedQuality());
			}
			int skipCount = playerVideoInfo.getSkipCount();
			// A skip count of -1 turns the tag off; otherwise every entry from that index on gets
			// it unless its encrypt flag is 1.
			if (i >= skipCount && skipCount != -1 && info.getEncryptFlag() != 1) {
				localCache.append(" DRM_ENCRYPT ");
			}
			
			localCache.append("\n").append(url);
			String playbackUrl = playerVideoInfo.getPlaybackUrl();
			// A non-empty playback URL follows each entry's URL after a semicolon.
			if(!TextUtils.isEmpty(playbackUrl)) {
				localCache.append(";").append(playbackUrl);
			}
			localCache.append("\n");
		}
		localCache.append("#EXT-X-ENDLIST\n");
		PlayerLog.debug(TAG, "构建m3u8列表stream type:" + playerVideoInfo.getSelectedQuality() + " vid:" + playerVideoInfo.getVid());
		PlayerLog.debug(TAG, localCache.toString());
		return localCache.toString();
	}

}
