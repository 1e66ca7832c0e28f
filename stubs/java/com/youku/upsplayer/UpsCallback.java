// Stand-in for the UPS SDK's callback (com.youku.upsplayer.UpsCallback).
package com.youku.upsplayer;

import com.youku.upsplayer.error.UpsError;
import com.youku.upsplayer.module.VideoInfo;

public interface UpsCallback {
    void onResult(VideoInfo videoInfo, UpsError upsError);
}
