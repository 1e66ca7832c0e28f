package com.youku.player2.util;

import com.youku.player2.videoinfo.StreamData;
import com.youku.playerservice.data.BitStream;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.util.QualityNameUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The qualities a video can be switched to: one entry per quality among the bit streams in the
 * current stream's language, audio-only streams (quality 9) left out, in stream order.
 */
public class DefinitionListUtils {

    public static List<StreamData> buildDefinitionList(PlayerVideoInfo videoInfo) {
        List<StreamData> list = new ArrayList<>();
        if (videoInfo == null || videoInfo.getBitStreams() == null) {
            return list;
        }
        BitStream current = videoInfo.getCurrentBitStream();
        Set<Integer> seen = new HashSet<>();
        for (BitStream bitStream : videoInfo.getBitStreams()) {
            if (bitStream.getQuality() == 9) {
                continue;
            }
            if (current != null && current.getLanguage() != null && !current.getLanguage().equals(bitStream.getLanguage())) {
                continue;
            }
            if (!seen.add(bitStream.getQuality())) {
                continue;
            }
            list.add(new StreamData(QualityNameUtil.getQualityName(bitStream.getQuality()), list.size(), bitStream.getQuality()));
        }
        return list;
    }
}
