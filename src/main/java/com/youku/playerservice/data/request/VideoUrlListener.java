/*
 * Declares the same three methods as VideoUrlCallback, but VideoUrlRequester takes
 * VideoUrlCallback, not this type.
 */
package com.youku.playerservice.data.request;

import com.youku.playerservice.event.PlayEvent;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.upsplayer.error.UpsError;

public interface VideoUrlListener {
    void onVideoInfo(PlayerVideoInfo playerVideoInfo);
    void onStreamInfo(PlayEvent event);
    void onError(UpsError upsError);
}
