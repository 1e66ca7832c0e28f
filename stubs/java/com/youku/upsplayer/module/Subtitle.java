// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the Subtitle node.
package com.youku.upsplayer.module;

public class Subtitle {
    public String url;
    public String subtitle_lang;
}
