package com.youku.playerservice.util;

import com.youku.playerservice.statistics.StatisticsUtils;

/**
 * Display names of the quality codes.
 */
public class QualityNameUtil {
    /** The name of a quality; "" when the code has none. */
    public static String getName(int quality) {
        if (quality == 9) {
            return "音频";
        }
        if (quality == 99) {
            return "杜比";
        }
        if (quality == 3) {
            return "自动";
        }
        String name = StatisticsUtils.getDefinitionName(quality, null);
        return "-1".equals(name) ? "" : name;
    }

    public static String getQualityName(int quality) {
        return getName(quality);
    }
}
