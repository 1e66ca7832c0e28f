// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the Show node.
package com.youku.upsplayer.module;

public class Show {
    public String title;
    public String encodeid;
    public String[] showkind;
    public String show_thumburl;
    public String show_vthumburl_big_jpg;
    public int stage;
    public boolean exclusive;
    public String copyright;
    public int video_pay;
    public int show_icon;
    public int video_type = 1;
}
