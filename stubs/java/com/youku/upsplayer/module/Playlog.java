// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the Playlog node.
package com.youku.upsplayer.module;

public class Playlog {
    public String lastpoint;
}
