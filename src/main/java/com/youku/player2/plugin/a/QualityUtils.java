/*
 * Deprecated pass-throughs: one builds a video's quality list through DefinitionListUtils and the
 * other maps a quality code to its display name through QualityNameUtil.
 */
package com.youku.player2.plugin.a;

import com.youku.player2.util.DefinitionListUtils;
import com.youku.player2.videoinfo.StreamData;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.util.QualityNameUtil;

import java.util.List;

@Deprecated
public class QualityUtils {
    @Deprecated
    public static List<StreamData> getQualityList(PlayerVideoInfo playerVideoInfo) {
        return DefinitionListUtils.buildDefinitionList(playerVideoInfo);
    }

    @Deprecated
    public static String getQualityName(int quality) {
        return QualityNameUtil.getQualityName(quality);
    }
}
