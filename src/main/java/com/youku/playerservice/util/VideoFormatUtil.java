package com.youku.playerservice.util;

import com.youku.playerservice.data.PlayerVideoInfo;

/**
 * The video format name reported in the play statistics.
 */
public class VideoFormatUtil {
    public static String getVideoFormat(PlayerVideoInfo info) {
        return PlayerUtil.getVideoFormat(info);
    }
}
