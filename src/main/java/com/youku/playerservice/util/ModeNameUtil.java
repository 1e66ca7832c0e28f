package com.youku.playerservice.util;

/**
 * Display names of the play modes the traffic tip names after its figure; a mode is named like
 * the quality of the same code, "" when it has none.
 */
public class ModeNameUtil {
    public static String getModeName(int mode) {
        return QualityNameUtil.getName(mode);
    }
}
