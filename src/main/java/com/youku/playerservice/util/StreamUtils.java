package com.youku.playerservice.util;

import com.youku.playerservice.data.BitStream;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.data.StreamFormats;
import com.youku.playerservice.data.StreamInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stream lists and names of a video.
 */
public class StreamUtils {

    /** The stream type name of a quality, e.g. 0 gives "mp4hd2"; "" when unknown. */
    public static String getFormatName(int quality) {
        String name = StreamFormats.getStreamType(quality);
        return name == null ? "" : name;
    }

    /** The bit streams of the current language, in list order; each indexed by its quality. */
    public static List<StreamInfo> getStreams(PlayerVideoInfo info) {
        List<StreamInfo> list = new ArrayList<>();
        if (info == null || info.getBitStreams() == null) {
            return list;
        }
        String lang = info.getCurrentLanguageCode();
        for (BitStream bitStream : info.getBitStreams()) {
            if (lang == null || lang.equals(bitStream.getLanguageCode())) {
                list.add(new StreamInfo(QualityNameUtil.getName(bitStream.getQuality()), bitStream.getQuality(), bitStream.getQuality()));
            }
        }
        return list;
    }

    public static List<StreamInfo> getStreamInfoList(PlayerVideoInfo info) {
        return getStreams(info);
    }
}
