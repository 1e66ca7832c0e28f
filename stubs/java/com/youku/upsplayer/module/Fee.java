// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the Fee node.
package com.youku.upsplayer.module;

public class Fee {
    public String[] paid_type;
}
