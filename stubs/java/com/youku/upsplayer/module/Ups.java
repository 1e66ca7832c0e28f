// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the Ups node.
package com.youku.upsplayer.module;

public class Ups {
    public String psid;
    public String ups_client_netip;
}
