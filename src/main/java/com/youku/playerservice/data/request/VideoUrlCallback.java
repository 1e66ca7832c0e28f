/*
 * Receives the result of a video URL request. requestVideoUrl calls onVideoInfo directly for
 * source mode 2; otherwise it hands the callback to UpsRequestService.
 */
package com.youku.playerservice.data.request;

import com.youku.playerservice.event.PlayEvent;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.upsplayer.error.UpsError;

/**
 * Video URL sending web request callback.
 */
public interface VideoUrlCallback {
    void onVideoInfo(PlayerVideoInfo playerVideoInfo);
    void onStreamInfo(PlayEvent event);
    void onError(UpsError upsError);
}
