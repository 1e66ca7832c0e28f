// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the User node.
package com.youku.upsplayer.module;

public class User {
    public boolean vip;
    public String uid;
}
