// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the PlayError node.
package com.youku.upsplayer.module;

public class PlayError {
    public int code;
    public String note;
}
