// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the Dvd node.
package com.youku.upsplayer.module;

public class Dvd {
    public String head;
    public String tail;
    public Point[] point;
    public AudioLang[] audiolang;

    public static class AudioLang {
        public String lang;
        public String langcode;
        public String vid;
    }

    public static class Point {
        public String start;
        public String title;
        public String ctype;
    }
}
