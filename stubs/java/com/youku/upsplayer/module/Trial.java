// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the Trial node.
package com.youku.upsplayer.module;

public class Trial {
    public String type;
    public String time;
    public String episodes;
    public String trial_str;
    public int look_ten_type;
}
