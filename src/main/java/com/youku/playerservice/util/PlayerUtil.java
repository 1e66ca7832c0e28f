package com.youku.playerservice.util;

import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.statistics.StatisticsUtils;

/**
 * Texts for the statistics: error messages and the video format name.
 */
public class PlayerUtil {

    public static String getErrorMessage(int errorCode) {
        if (errorCode == 20400) {
            return "UPS请求失败";
        } else if (errorCode == 20500) {
            return "UPS服务错误";
        } else if (errorCode == 28001) {
            return "无播放地址";
        }
        return "播放错误" + errorCode;
    }

    /** The definition name of the selected quality. */
    public static String getVideoFormat(PlayerVideoInfo info) {
        return info == null ? "-1" : StatisticsUtils.getDefinitionName(info.getSelectedQuality(), info.getDolbyStreamType());
    }
}
