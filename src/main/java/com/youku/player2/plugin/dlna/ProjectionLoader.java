/*
 * Resolves playable video info for projection through a VideoUrlRequester and reports the outcome
 * to a PlayRequest.Callback. load() builds a PlayerVideoInfo from the play parameters, tags its
 * source type, and attaches request headers unless the load is a prefetch. It then requests the
 * URL and reports success when video info arrives. The parameters are kept for getPlayParams,
 * which returns null until the first load.
 */
package com.youku.player2.plugin.dlna;

import android.content.Context;
import android.text.TextUtils;

import com.youku.playerservice.PlayParams;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.PlayerParams;
import com.youku.playerservice.UpsPlayRequest;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.data.request.VideoUrlCallback;
import com.youku.playerservice.data.request.VideoUrlRequester;
import com.youku.playerservice.event.PlayEvent;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.upsplayer.error.UpsError;

import java.util.Map;

public class ProjectionLoader extends UpsPlayRequest {
	private Context context2;
	private PlayParams playParams2;
	private PlayTimeTracker statistics;
	private PlayerParams dataSource;
	public ProjectionLoader(Context context, PlayerParams dataSource, PlayTimeTracker playTimeTracker) {
		super(context, dataSource, playTimeTracker);
		this.context2 = context;
		this.statistics = playTimeTracker;
		this.dataSource = dataSource;
	}

	@Override
	public void load(final PlayParams playParams, final PlayRequest.Callback callback) {
		// Stored before the request starts, so getPlayParams reflects the load in progress.
		playParams2 = playParams;
		VideoUrlRequester urlRequester = new VideoUrlRequester(context2, dataSource, statistics);
		String videoId = playParams.videoId;
        PlayerVideoInfo videoInfo = new PlayerVideoInfo(playParams);
        if (!TextUtils.isEmpty(playParams.extraParam)) {
            videoInfo.setExtraParams(playParams.extraParam);
        }
        // Type 2 is tagged "net" and type 1 "local"; any other type leaves the source type unset.
        if (playParams.getType() == 2) {
        	videoInfo.setSourceType("net");
        } else if (playParams.getType() == 1) {
        	videoInfo.setSourceType("local");
        }
        Map<String, String> requestHeader = playParams.headers;
        // Headers go to the requester only for non-prefetch loads.
        if (!playParams.prefetch) {
        	urlRequester.setExtraParams(requestHeader);
        }
        urlRequester.requestVideoUrl(videoInfo, "normal_load", new VideoUrlCallback() {
			@Override
			public void onVideoInfo(PlayerVideoInfo videoInfo) {
				// Success passes the resolved info along with the original params and callback.
				notifySuccess(videoInfo, playParams, callback);
			}

			@Override
			public void onError(UpsError error) {
			}

			// A PlayEvent arriving here is reported to the callback as a failure.
			@Override
			public void onStreamInfo(PlayEvent streamInfo) {
				notifyFailure(streamInfo, playParams, callback);
			}
		});
	}

	@Override
	public PlayParams getPlayParams() {
		return playParams2;
	}
}
