// Stand-in for the native player SDK's error message (com.youku.uplayer.PlayerErrorMsg), parsed
// from the "key=value;" text attached to a network error.
package com.youku.uplayer;

import java.util.Map;

public class PlayerErrorMsg {
    public String IP;
    public String URL;
    public String via;
    public String connList;
    public String KTime;
    public String CDNTime;

    public static PlayerErrorMsg creat(String text) {
        Map<String, String> map = PlayerMsgParser.parse(text);
        PlayerErrorMsg msg = new PlayerErrorMsg();
        msg.IP = map.get("IP");
        msg.URL = map.get("URL");
        msg.via = map.get("via");
        msg.connList = map.get("connList");
        msg.KTime = map.get("KTime");
        msg.CDNTime = map.get("CDNTime");
        return msg;
    }
}
