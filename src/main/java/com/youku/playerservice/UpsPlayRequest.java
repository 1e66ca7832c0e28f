/*
 * Fetches play information for a PlayParams through VideoUrlRequester and reports success or
 * failure once per load. Each load bumps a generation counter and resets callbackDone, so only the
 * newest load's first answer reaches the callback. With HLS enabled, a delayed Handler task
 * reports success anyway after TIMEOUT_MS. cancel silences every later notification.
 */
package com.youku.playerservice;

import android.content.Context;
import android.os.Handler;

import com.youku.player.log.OrangeConfigProxy;
import com.youku.player.log.PlayerLog;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.data.request.VideoUrlCallback;
import com.youku.playerservice.data.request.VideoUrlRequester;
import com.youku.playerservice.event.PlayEvent;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.playerservice.util.ErrorLogger;
import com.youku.playerservice.util.UpsVersionHelper;
import com.youku.upsplayer.error.UpsError;

import java.util.Map;

public class UpsPlayRequest implements PlayRequest {

	private static final String TAG = "UpsVideoInfoRequest";
	private static final int TIMEOUT_MS = 2000;
	private Context context;
	private PlayTimeTracker statsReporter;
	/**
	 * A response counts only if its captured generation is still the latest and nothing has yet
	 * been delivered for it.
	 */
	private boolean callbackDone = false;
	private int loadGeneration = 0;
	/**
	 * Bound to the constructing thread's Looper, so the timeout task runs there; construction
	 * throws on a thread without a Looper.
	 */
	private Handler handler = new Handler();
	private boolean cancelled;
	private PlayerParams requestConfig;
	private boolean cutEnabled = false;
	private PlayParams playParams;
	
	public UpsPlayRequest(Context context, PlayerParams requestConfig, 
			PlayTimeTracker statsReporter) {
		
		this.context = context;
		this.statsReporter = statsReporter;
		this.requestConfig = requestConfig;
	}
	
	@Override
	public void setCutEnabled(boolean cutEnabled) {
		this.cutEnabled = cutEnabled;
	}
	
	protected boolean isCancelled() {
		return cancelled;
	}
	
	@Override
	public void load(final PlayParams params, final Callback callback) {
		playParams = params;
		
		VideoUrlRequester requester = new VideoUrlRequester(context, requestConfig, statsReporter);
		requester.setSubtitleEnabled(cutEnabled);
		
		PlayerVideoInfo playerVideoInfo = new PlayerVideoInfo(params);
		
		// Without a Context, the UPS v2 mode and domain are never applied.
		if (context != null && UpsVersionHelper.isUpsV2(context)) {
			PlayerLog.debug(TAG, "use ups v2");
			
			playerVideoInfo.setPlayMode(2); // use ups v2 
			playerVideoInfo.setDomain(UpsVersionHelper.getUpsV2Domain(context));
		}
		
		playerVideoInfo.setEnableSubtitle(false);
		
		callbackDone = false;
		// Two loads in a row capture generations 1 and 2; a late reply to the first sees
		// loadGeneration 2 and is ignored.
		final int generation = ++loadGeneration;
		
		Map<String, String> headers = params.headers;
		
		// Headers go to the requester only for non-prefetch loads.
		if (!params.prefetch) {
			requester.setExtraParams(headers);
		}
		
		requester.requestVideoUrl(playerVideoInfo, "normal_load", new VideoUrlCallback() {
			@Override
			public void onVideoInfo(PlayerVideoInfo playerVideoInfo) {
				if (generation == loadGeneration && !callbackDone) {
					callbackDone = true;
					UpsPlayRequest.this.notifySuccess(playerVideoInfo, params, callback);
				}
			}

			@Override
			public void onStreamInfo(PlayEvent error) {
				if (generation == loadGeneration && !callbackDone) {
					PlayerLog.error(TAG , "onFailed error.code=" + error.getErrorCode());
					callbackDone = true;
					// The tlog upload runs for error -6004 when the config value is "1", which is
					// also the default.
					if ("1".equals(OrangeConfigProxy.getInstance().getConfig2("youku_player_config", "tlog_upload_6004", "1")) 
							&& -6004 == error.getErrorCode()) {
						PlayerLog.error(TAG, "26004 uploadTlog");
						ErrorLogger.uploadTlog("26004");
					}
					UpsPlayRequest.this.notifyFailure(error, params, 
							callback);
				}
			}
			
			@Override
			public void onError(UpsError error) {
				// DRM errors skip the generation and callbackDone checks and are dropped only
				// after cancel.
				if(!isCancelled()) {
					callback.onDrmError(error);
				}
			}
		});
		
		// If no answer has arrived for this load within 2000 ms, the task claims the result and
		// reports success with a PlayerVideoInfo built from params alone.
		if (params.isHlsEnabled()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (generation == loadGeneration && !callbackDone) {
						callbackDone = true;
						
						PlayerVideoInfo playerVideoInfo = new PlayerVideoInfo(params);
						playerVideoInfo.setTitle(playParams.getLanguage());
						
						UpsPlayRequest.this.notifySuccess(playerVideoInfo, params, callback);
					}
				}
			}, TIMEOUT_MS);
		}
	}

	@Override
	public PlayParams getPlayParams() {
		return playParams;
	}

	/**
	 * The flag is never cleared, so a cancelled request stays silent even if load is called again.
	 */
	@Override
	public void cancel() {
		cancelled = true;
	}
	
	public void notifySuccess(PlayerVideoInfo playerVideoInfo, PlayParams params, Callback callback) {
		if (!isCancelled()) {
			callback.onSuccess(playerVideoInfo);
		}
	}

	protected void notifyFailure(PlayEvent error, PlayParams params, Callback callback) {
		PlayerLog.error(TAG , "OnlineVideoRequest 播放信息获取失败");
		if (isCancelled()) {
			PlayerLog.debug(TAG , "playRequest isCanceled, return ");
			return;
		} else {
			callback.onFailed(error);
		}
	}

	public static final class UpsPlayRequestFactory implements PlayRequest.Factory {

		private Context context;
		private PlayerParams requestConfig;
		private PlayTimeTracker statsReporter;

		public UpsPlayRequestFactory(Context context, PlayerParams requestConfig, 
				PlayTimeTracker statsReporter) {
			
			this.context = context;
			this.requestConfig = requestConfig;
			this.statsReporter = statsReporter;
		}
		
		/**
		 * params is unused; every request gets the factory's context, config and tracker.
		 */
		@Override
		public PlayRequest createRequest(PlayParams params) {
			return new UpsPlayRequest(context, requestConfig, statsReporter);
		}

	}
}
