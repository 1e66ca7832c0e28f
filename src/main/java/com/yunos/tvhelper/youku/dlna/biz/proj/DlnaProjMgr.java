/*
 * Runs one DLNA projection session at a time and exposes it to callers as a ProjPlayer.
 * startProjection moves the state from IDLE to STARTING and starts a ProjStopper. onStartResult
 * then builds a DlnaProjTrunkBiz, and onStartError either moves to PLAYING or ends the session,
 * depending on the error code. The player callbacks store stat, progress, volume and URI in
 * playerAttrs and notify listeners. They also arm delayed checks that end the session when the
 * player stays stopped or switches to another URI. Every way out of a session goes through exit,
 * which resets all per-session state and cancels pending checks.
 */
package com.yunos.tvhelper.youku.dlna.biz.proj;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr.ConnectivityListener;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr.ConnectivityType;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PropertiesUtils;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.yunos.tvhelper.support.api.SupportApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaPlayerAttr;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaPlayerStat;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjExitReason;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjRequest;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjStat;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.ProjListener;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.ProjPlayer;
import com.yunos.tvhelper.youku.dlna.biz.DlnaDef.ProjSuccReason;
import com.yunos.tvhelper.youku.dlna.biz.branding.BrandingPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Properties;

public class DlnaProjMgr implements ProjPlayer {

	private ProjListeners notifier;
	/**
	 * Holds the latest value per attribute reported by the player. supportsAttr really means a
	 * value has arrived this session, and exit clears the map.
	 */
	private HashMap<DlnaPlayerAttr, Object> playerAttrs = new HashMap<DlnaPlayerAttr, Object>();
	private DlnaPublic.DlnaProjRequest projRequest;
	/**
	 * The request of the session that last exited, kept after projRequest is cleared so callers
	 * can still read it.
	 */
	private DlnaPublic.DlnaProjRequest lastRequest;
	private DlnaPublic.DlnaProjStat projStat = DlnaProjStat.IDLE;
	private DlnaProjTrunkBiz trunk;
	private boolean playerStatReady; // 返回了有效的播放状态
	private boolean progReady; // 返回了有效的播放进度
	private boolean progReported; // 有实际播放过程
	private boolean uriMatched; // 实际有请求的 url
	private ProjectionStats projTracker;
	private ProjStopper startChecker;

	/**
	 * Built with Handler's no-argument constructor, so it uses the Looper of the thread that
	 * constructs DlnaProjMgr, and the delayed checks run on that thread.
	 */
	private MyHandler handler = new MyHandler(this);

	private ConnectivityListener networkListener = new ConnectivityListener() {
		@Override
		public void onConnectivityChanged(final ConnectivityType type) {
			if (ConnectivityType.NONE == type) {
				// Only a total loss of network ends the session; a switch to another connected
				// type does not.
				exit(DlnaPublic.DlnaProjExitReason.NO_WIFI);
			}
		}
	};

	private String getTag() {
		return LogEx.tag(this);
	}
	
	private static DlnaProjMgr instance;

	public static void init() {
		Preconditions.checkNotEmptyFlag(null == instance);
		instance = new DlnaProjMgr();
	}

	public static void destroy() {
		if (instance != null) {
			DlnaProjMgr inst = instance;
			instance = null;
			inst.release();
		}
	}

	public static DlnaProjMgr get() {
		Preconditions.checkNotEmptyFlag(instance != null);
		return instance;
	}
	
	public static boolean isCreated() {
		return instance != null;
	}

	private DlnaProjMgr() {
		LogEx.info(getTag(), "hit");
		notifier = new ProjListeners();
		ConnectivityMgr.getInstance().addListener(networkListener);
	}

	private void release() {
		LogEx.info(getTag(), "hit");
		// A null reason resets the session without reporting the exit to the tracker or notifying
		// listeners.
		exit((DlnaProjExitReason) null);
		ConnectivityMgr.getInstance().removeListener(networkListener);

		if (notifier != null) {
			notifier.checkListenersReleased();
			notifier = null;
		}
	}

	@Override
	public void addListener(ProjListener listener) {
		notifier.addListener(listener);
	}

	@Override
	public void removeListener(ProjListener listener) {
		notifier.removeListener(listener);
	}
	
	@Override
	@NonNull
	public DlnaProjRequest getRequest() {
		Preconditions.checkNotEmptyFlag(projRequest != null);
		return projRequest;
	}

	@Override
	public DlnaProjStat getProjStat() {
		return projStat;
	}

	@Override
	public void startProjection(final DlnaProjRequest req) {
		// Any running session is ended first, so at most one session exists and the checks below
		// can expect IDLE state and empty fields. An invalid request therefore still ends the old
		// session and leaves the manager idle.
		exit(DlnaProjExitReason.NEW_REQ);

		if (req == null || !req.isValid()) {
			LogEx.error(getTag(), "invalid req");
		} else {
			LogEx.info(getTag(), "hit, proj req: " + req.toString());
			
			Preconditions.checkNotEmptyFlag(DlnaProjStat.IDLE == projStat);
			projStat = DlnaProjStat.STARTING;

			Preconditions.checkNotEmptyFlag(null == projRequest);
			projRequest = req;

			Preconditions.checkNotEmptyFlag(projTracker == null);
			projTracker = new ProjectionStats();
			projTracker.reportPreStart();

			Preconditions.checkNotEmptyFlag(startChecker == null);
			startChecker = new ProjStopper();
			startChecker.start();
			
			notifier.notifyProjStarted();
		}
	}

	@Override
	public void stop() {
		LogEx.info(getTag(), "hit");
		if (projStat != DlnaProjStat.IDLE) {
			// trunk is null while STARTING, before onStartResult has succeeded, so in that case
			// only the session state is reset.
			if (trunk != null) {
				trunk.stopPlayback();
			}
		}
		exit(DlnaProjExitReason.STOP_REQ); // 不等待服务器返回, 直接回到空闲...
	}

	@Override
	public void resume() {
		LogEx.info(getTag(), "hit");
		// Commands reach the player only in PLAYING and only after it has reported PLAYING at
		// least once, since isPlaying returns playerStatReady.
		if (projStat == DlnaProjStat.PLAYING && isPlaying()) {
			trunk.play();
		}
	}

	@Override
	public void pause() {
		LogEx.info(getTag(), "hit");
		if (projStat == DlnaProjStat.PLAYING && isPlaying()) {
			trunk.pause();
		}
	}

	@Override
	public void seekTo(int progMs) {
		LogEx.info(getTag(), "hit, prog: " + progMs);

		// Seeking is also allowed once progress has been ready, even if the player has not yet
		// reported PLAYING.
		if (projStat == DlnaProjStat.PLAYING && (isPlaying() || isMuted())) {
			// The clamp keeps the target one default timeout short of the end. Example: with a
			// 60000 ms duration and a 5000 ms timeout, a request for 59000 becomes 55000. If the
			// duration is shorter than the timeout, the target is negative and the check below
			// skips the seek.
			if (progMs > projRequest.durationMs - ProjTimeouts.getDefaultTimeoutMs()) {
				progMs = projRequest.durationMs - ProjTimeouts.getDefaultTimeoutMs();
				LogEx.info(getTag(), "constrain prog to: " + progMs);
			}
			if (progMs >= 0) {
				trunk.seek(progMs);
			}
		}
	}

	@Override
	public void setVolume(int percent) {
		LogEx.info(getTag(), "hit, volume: " + percent);

		if (projStat == DlnaProjStat.PLAYING && isPlaying()) {
			trunk.setVolume(DlnaPublic.clampPercent(percent));
		}
	}

	@Override
	public boolean supportsAttr(final DlnaPlayerAttr attr) {
		return playerAttrs.containsKey(attr);
	}

	@Override
	public DlnaPlayerStat getPlayerStat() {
		// Before any stat arrives this session the player is reported as STOPPED; likewise
		// progress reads 0 and the URI reads "" until reported.
		return supportsAttr(DlnaPlayerAttr.STAT) ? (DlnaPlayerStat) playerAttrs.get(DlnaPlayerAttr.STAT) : DlnaPlayerStat.STOPPED;
	}

	@Override
	public int getDuration() {
		return projRequest != null ? projRequest.durationMs : 0;
	}

	@Override
	public int getPosition() {
		return supportsAttr(DlnaPlayerAttr.PROGRESS) ? (Integer) playerAttrs.get(DlnaPlayerAttr.PROGRESS) : 0;
	}

	@Override
	public String getUri() {
		return supportsAttr(DlnaPlayerAttr.URI) ? (String) playerAttrs.get(DlnaPlayerAttr.URI) : "";
	}

	@Override
	public boolean isPlaying() {
		return playerStatReady; // 播放状态曾返回过 PLAYING
	}

	@Override
	public boolean isMuted() {
		return progReady; // 播放进度曾返回过大于零的值
	}

	@Override
	public void applyConfig(Properties prop) {
		// dlna session public properties
		if (projRequest != null) {
			// Session fields are written only while a request is active, but the online device
			// count is always written.
			projRequest.client.toUtProp(prop);

			PropertiesUtils.putPairs(prop,
					"projreq_url", projRequest.url,
					"projreq_mode", projRequest.mode.name(),
					"projreq_title", projRequest.deviceName,
					"projreq_vid", projRequest.title,
					"projreq_showtitle", projRequest.artist,
					"projreq_showid", projRequest.album,
					"projreq_duration", String.valueOf(projRequest.durationMs),
					"projreq_startpos", String.valueOf(projRequest.startPosMs),
					"projreq_definition", projRequest.tag,
					"projreq_seq", String.valueOf(projRequest.seq)
					);
		}
		
		PropertiesUtils.putPairs(prop, 
				"proj_online_dev_cnt", String.valueOf(DlnaApi.getBiz().getDevs().getDevices().size())
				);
		
		// apply branding policy
		if (projRequest != null) {
			BrandingPolicy.getInstance().applyProps(projRequest.client, prop);
		}
	}

	// ------------------------------------
	
	// no request of this app asks for the dedicated or the slow progress polling
	boolean isDedicatedMode() {
		return false;
	}

	boolean isSlowProgMode() {
		return false;
	}

	@Nullable
	DlnaProjRequest getLastRequest() {
		return lastRequest;
	}

	/**
	 * Called while STARTING. On success the trunk is created here, which is why stop() and exit
	 * may see a null trunk before this point.
	 */
	void onStartResult(boolean succ, String errCode) {
		Preconditions.checkNotEmptyFlag(DlnaProjStat.STARTING == projStat);
		LogEx.info(getTag(), "result: " + succ);

		projTracker.reportPreResult(succ, errCode);

		Preconditions.checkNotEmptyFlag(startChecker != null);
		startChecker.cancel();
		startChecker = null;

		if (succ) {
			projTracker.reportRequest();

			Preconditions.checkNotEmptyFlag(trunk == null);
			trunk = new DlnaProjTrunkBiz();
			trunk.startProjection();
		} else {
			// Because exit gets a null reason, listeners learn of the failure only through
			// notifyError(10000).
			exit((DlnaProjExitReason) null);
			notifier.notifyError(10000);
		}
	}

	void onStartError(int err, String retryErrCodes) {
		Preconditions.checkNotEmptyFlag(DlnaProjStat.STARTING == projStat);
		Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(retryErrCodes));
		LogEx.info(getTag(), "error: " + err + ", retry err codes: " + retryErrCodes);

		projTracker.reportRequestSuccess(err, retryErrCodes);

		// adjust proj stat according to error code
		if (0 == err || SupportApi.getSupportBiz().getOrangeService().getOrangeConfig().ignoreTpReqError) {
			// An error code of 0, or an Orange config flag to ignore these errors, is treated as
			// the player having started. Listeners get notifyError(err) in both branches, after
			// the state has changed.
			projStat = DlnaProjStat.PLAYING;
			// query player status
			trunk.refreshPlayerStatus();
		} else {
			exit((DlnaProjExitReason) null); // 检测到真实错误时, 立即退出
		}

		// notify error
		notifier.notifyError(err);
	}

	void onPlayerStat(final DlnaPlayerStat state) {
		Preconditions.checkNotEmptyFlag(DlnaProjStat.PLAYING == projStat);
		LogEx.debug(getTag(), "player stat: " + state);

		// On the first PLAYING report of the session, success is recorded, the trunk's ready check
		// is scheduled, and the start-position seek is tried. The seek also needs progress to be
		// ready.
		if (!playerStatReady && DlnaPlayerStat.PLAYING == state) {
			playerStatReady = true;
			LogEx.info(getTag(), "player stat ready");

			projTracker.reportSuccess(ProjSuccReason.STAT);

			trunk.scheduleReadyCheck();

			seekToStartPos();
		}

		// A STOPPED report arms one CHECK_PLAYER_STOP after the poll delay. Later STOPPED reports
		// do not push it back, and any other state cancels it. So the session ends only if no
		// non-STOPPED report arrives before the check fires.
		if (DlnaPlayerStat.STOPPED == state) {
			if (!handler.isPending(MyHandler.MethodType.CHECK_PLAYER_STOP)) {
				handler.postMethod(MyHandler.MethodType.CHECK_PLAYER_STOP, ProjTimeouts.getPlayerPollDelayMs());
			}
		} else {
			handler.cancelMethod(MyHandler.MethodType.CHECK_PLAYER_STOP);
		}

		playerAttrs.put(DlnaPlayerAttr.STAT, state);
		notifier.notifyPlayerAttr(DlnaPlayerAttr.STAT);
	}

	void onPlayerProgress(final int progMs) {
		Preconditions.checkNotEmptyFlag(DlnaProjStat.PLAYING == projStat);
		LogEx.debug(getTag(), "player progress: " + progMs);

		// seekToStartPos effectively runs from whichever ready flag is set second, since the first
		// call finds only one flag set and does nothing.
		if (!progReady && progMs > 0) {
			progReady = true;
			LogEx.info(getTag(), "player progress ready");

			seekToStartPos();
		}

		// PROG success is reported on the first progress report of the session, even if that
		// report is zero.
		if (!progReported) {
			progReported = true;

			projTracker.reportSuccess(ProjSuccReason.PROG);
		}

		playerAttrs.put(DlnaPlayerAttr.PROGRESS, progMs);
		notifier.notifyPlayerAttr(DlnaPlayerAttr.PROGRESS);
	}

	void onPlayerVolume(final int volume) {
		Preconditions.checkNotEmptyFlag(DlnaProjStat.PLAYING == projStat);
		LogEx.debug(getTag(), "player volume: " + volume);

		playerAttrs.put(DlnaPlayerAttr.VOLUME, volume);
		notifier.notifyPlayerAttr(DlnaPlayerAttr.VOLUME);
	}

	void onPlayerUri(final String uri) {
		Preconditions.checkNotEmptyFlag(DlnaProjStat.PLAYING == projStat);
		LogEx.debug(getTag(), "player uri: " + uri);

		// Both URLs are decoded and compared ignoring case, so differences in encoding or letter
		// case still match. A decode failure leaves uriExpected false.
		boolean uriExpected = false;
		try {
			String expect = URLDecoder.decode(projRequest.url, "UTF-8");
			String actual = URLDecoder.decode(uri, "UTF-8");
			uriExpected = expect.equalsIgnoreCase(actual);
		} catch (UnsupportedEncodingException e) {
			LogEx.warn(getTag(), "url decode failed: " + e.toString());
		} catch (IllegalArgumentException e) {
			LogEx.warn(getTag(), "url decode failed: " + e.toString());
		}

		// Kickout detection starts only after the expected URI has been seen once; until then a
		// different URI is ignored. After that, a mismatch arms one CHECK_PLAYER_KICKOUT after the
		// idle delay, and a later match cancels it.
		if (uriMatched) {
			if (!uriExpected) { // 实际有请求的 url, 这里变了?
				LogEx.warn(getTag(), "unexpected uri, maybe kickout");

				if (!handler.isPending(MyHandler.MethodType.CHECK_PLAYER_KICKOUT)) {
					handler.postMethod(MyHandler.MethodType.CHECK_PLAYER_KICKOUT, ProjTimeouts.getPlayerIdleDelayMs());
				}
			} else {
				handler.cancelMethod(MyHandler.MethodType.CHECK_PLAYER_KICKOUT);
			}
		} else if (uriExpected) {
			LogEx.info(getTag(), "have expected uri");
			uriMatched = true;
		}

		playerAttrs.put(DlnaPlayerAttr.URI, uri);
		notifier.notifyPlayerAttr(DlnaPlayerAttr.URI);
	}

	// ------------------------------------

	private void exit(@Nullable final DlnaProjExitReason reason) {
		// From IDLE this does nothing, so stop, release and startProjection can each call it
		// without checking state first.
		if (projStat != DlnaProjStat.IDLE) {
			LogEx.info(getTag(), "hit, stat: " + projStat + ", exit reason: " + reason);

			if (reason != null) {
				projTracker.reportExit(reason);
			}

			// reset state variables
			projStat = DlnaProjStat.IDLE;
			lastRequest = projRequest;
			projRequest = null;

			if (projTracker != null) {
				projTracker.onStart();
				projTracker = null;
			}

			if (startChecker != null) {
				startChecker.cancel();
				startChecker = null;
			}

			if (trunk != null) {
				trunk.release();
				trunk = null;
			}

			playerAttrs.clear();
			playerStatReady = false;
			progReady = false;
			progReported = false;
			uriMatched = false;

			// Pending stop and kickout checks are removed because both assert PLAYING and would
			// otherwise fire against an idle manager.
			handler.cancelAll();

			if (reason != null) {
				// Listeners are notified only after every field is reset, so they observe an IDLE
				// manager with no request.
				notifier.notifyExit(reason);
			}

			DlnaApi.getBiz().getDevs().start();
		}
	}

	private void seekToStartPos() {
		// The seek happens only when both stat and progress are ready and the start position is
		// positive; seekTo then clamps the position away from the end.
		if (playerStatReady && progReady && projRequest.startPosMs > 0) {
			LogEx.info(getTag(), "seek to start pos: " + projRequest.startPosMs);
			seekTo(projRequest.startPosMs);
		}
	}

	private void checkPlayerStop() {
		Preconditions.checkNotEmptyFlag(DlnaProjStat.PLAYING == projStat);

		// ProjTimeouts.isNearEnd() decides whether the stop counts as completion; otherwise the
		// player is treated as terminated early.
		boolean projDone = ProjTimeouts.isNearEnd();
		LogEx.info(getTag(), "duration: " + projRequest.durationMs + ", progress: " + getPosition() + ", complete: " + projDone);
		exit(projDone ? DlnaProjExitReason.PLAYER_COMPLETE : DlnaProjExitReason.PLAYER_TERMINATE);
	}

	private void onPlayerKickout() {
		Preconditions.checkNotEmptyFlag(DlnaProjStat.PLAYING == projStat);
		LogEx.info(getTag(), "hit");
		exit(DlnaPublic.DlnaProjExitReason.PLAYER_KICKOUT);
	}

	// ------------------------------------
	// inner class

	private static class MyHandler extends Handler {
		enum MethodType {
			CHECK_PLAYER_STOP, CHECK_PLAYER_KICKOUT
		}

		private DlnaProjMgr mgr;

		MyHandler(final DlnaProjMgr inst) {
			Preconditions.checkNotEmptyFlag(inst != null);
			mgr = inst;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what holds a MethodType ordinal written by postMethod; any other value would
			// index out of range.
			MethodType type = MethodType.values()[msg.what];

			if (MethodType.CHECK_PLAYER_STOP == type) {
				mgr.checkPlayerStop();
			} else if (MethodType.CHECK_PLAYER_KICKOUT == type) {
				mgr.onPlayerKickout();
			}
		}

		void postMethod(MethodType type, int delayMs, Object... args) {
			sendMessageDelayed(obtainMessage(type.ordinal(), args), delayMs);
		}

		void cancelMethod(MethodType type) {
			removeMessages(type.ordinal());
		}

		boolean isPending(MethodType type) {
			return hasMessages(type.ordinal());
		}

		void cancelAll() {
			for (MethodType type : MethodType.values()) {
				removeMessages(type.ordinal());
			}
		}

	}

}
