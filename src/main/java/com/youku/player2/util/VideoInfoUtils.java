package com.youku.player2.util;

import com.youku.kubus.Event;
import com.youku.oneplayer.EventBusRequests;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.videoinfo.VideoInfoHelper;

/**
 * The video info of the playing item, as the video surface plugin answers the
 * getyouku_video_info request; null when nobody answers.
 */
public class VideoInfoUtils {

    public static VideoInfoHelper getVideoInfo(PlayerContext playerContext) {
        return (VideoInfoHelper) EventBusRequests.request2(playerContext, new Event("kubus://player/request/getyouku_video_info"));
    }
}
