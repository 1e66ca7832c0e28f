// Stand-in for the native player SDK's subtitle event (com.youku.uplayer.AssSubtitle): one ASS
// subtitle line or, with isHeader, the style table of a track.
package com.youku.uplayer;

public class AssSubtitle {
    public boolean isHeader;
    public int trackIndex;
    public AssStyle[] style;
    public String styleType;
    public String text;
    public long duration;

    public static class AssStyle {
        public String name;
        public String font;
        public String primaryColor;
        public String backColor;
    }
}
