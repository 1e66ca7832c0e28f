/*
 * Builds the list of clarity display names offered for a video. Streams in the current stream's
 * language are mapped to ranks, some only when the device supports the matching HD level. Extra
 * entries are then added from the video's flags, and the items are sorted by rank with their names
 * de-duplicated in that order.
 */
package com.youku.playerservice.util;

import android.text.TextUtils;

import com.youku.playerservice.data.BitStream;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public class ClarityUtil {
    public static List<String> getClarityList(PlayerVideoInfo videoInfo)
    {
        List<String> list = new ArrayList();
        if((videoInfo==null)||(CollectionUtil.isListEmpty(videoInfo.getBitStreams()))) return list;
        List<BitStream> bitStreamList = videoInfo.getBitStreams();
        List<ClarityItem> streamMap=new ArrayList<ClarityItem>();
        for (BitStream bitStream : bitStreamList) {
            // Only streams sharing the current stream's language count, and quality 9 is always
            // left out.
            if (!bitStream.getLanguage().equals(videoInfo.getCurrentBitStream().getLanguage()) || bitStream.getQuality() == 9) {
                continue;
            }
            String name = getClarityName(bitStream.getQuality());
            // Qualities not listed here add nothing. For example, qualities 2, 1 and 0 with HD2
            // supported give ranks 4, 3 and 2, so the names come out in quality order 0, 1, 2.
            switch (bitStream.getQuality()) {
                case 0:if (MediaPlayerProxy.isHD2Supported())streamMap.add(new ClarityItem(name,ClarityItem.LEVEL_2));break;
                case 1:streamMap.add(new ClarityItem(name,ClarityItem.LEVEL_3));break;
                case 2:streamMap.add(new ClarityItem(name,ClarityItem.LEVEL_4));break;
                case 4: if (MediaPlayerProxy.isHD3Supported()) streamMap.add(new ClarityItem(name,ClarityItem.LEVEL_1));break;
                case 5:streamMap.add(new ClarityItem(name,ClarityItem.LEVEL_5));break;
            }
        }
        if (videoInfo.isHd3() && MediaPlayerProxy.isHD3Supported()) {
            String name = getClarityName((int) 99);
            streamMap.add(new ClarityItem(name,ClarityItem.LEVEL_0));
        }

        // This can add the same name as a quality-4 stream; the contains check below keeps only
        // one.
        if (videoInfo.isHd3Download() && !videoInfo.isHd3Restricted() && MediaPlayerProxy.isHD3Supported()) {
            String name = getClarityName((int)4);
            streamMap.add(new ClarityItem(name,ClarityItem.LEVEL_1));
        }

        if(!CollectionUtil.isListEmpty(streamMap)){
            Collections.sort(streamMap);
            for (ClarityItem item : streamMap) {
                // The first occurrence wins, so the lowest-ranked copy of a name sets its
                // position.
                if(!list.contains(item.label)) list.add(item.label);
            }

        }
        return list;
    }

    public static String getClarityName(int spec){
        String name = QualityNameUtil.getName(spec);
        // Null or empty names become an empty string, so callers never get null.
        if(TextUtils.isEmpty(name)) name="";
        return name;
    }

    private static class ClarityItem implements Comparable<ClarityItem>{
        public String label="";
        public int rank;
        public static final int LEVEL_1=1;
        public static final int LEVEL_2=2;
        public static final int LEVEL_3=3;
        public static final int LEVEL_4=4;
        public static final int LEVEL_5=5;
        public static final int LEVEL_0=0;
        public int compareRank(ClarityItem streamItem){
            // Ranks lie in 0..5, so the subtraction cannot overflow, and a lower rank sorts first.
            return this.rank-streamItem.rank;

        }
        @Override
        public int compareTo(ClarityItem another) {
            return compareRank(another);
        }
        public ClarityItem(String displayName,int rank){
            this.rank = rank;
            this.label = displayName;
        }
    }
}
