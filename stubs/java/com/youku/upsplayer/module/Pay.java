// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the Pay node.
package com.youku.upsplayer.module;

public class Pay {
    public boolean can_play;
    public double price;
    public int duration;
}
