// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the video node.
package com.youku.upsplayer.module;

import java.util.ArrayList;
import java.util.List;

public class Video {
    public long id;
    public String encodeid;
    public String title;
    public double seconds;
    public String transfer_mode;
    public String[] type;
    public String ctype;
    public int category_id;
    public String category_letter_id;
    public Subcategory[] subcategories;
    public StreamType[] stream_types;

    public static class Subcategory {
        public String id;
        public String name;
    }

    /** Stream types offered per audio language. */
    public static class StreamType {
        public String lang;
        public String[] types;
    }

    public List<String> getStreamByLanguage(String lang) {
        List<String> list = new ArrayList<>();
        if (stream_types != null) {
            for (StreamType st : stream_types) {
                if (st != null && st.types != null && (lang == null || lang.equals(st.lang))) {
                    for (String t : st.types) {
                        list.add(t);
                    }
                }
            }
        }
        return list;
    }
    public String logo;
    public String vrType;
}
