// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the VipPayInfo node.
package com.youku.upsplayer.module;

public class VipPayInfo {
    public String link;
}
