// Stand-in for the native player SDK's loading-start message (com.youku.uplayer.PlayerLoadingMsg),
// parsed from the "key=value;" text attached to a loading start.
package com.youku.uplayer;

import java.util.HashMap;
import java.util.Map;

public class PlayerLoadingMsg {
    public String loadingState;
    public String playUrl;
    private Map<String, String> values = new HashMap<>();

    public static PlayerLoadingMsg creat(String text) {
        PlayerLoadingMsg msg = new PlayerLoadingMsg();
        msg.values = PlayerMsgParser.parse(text);
        msg.loadingState = msg.values.get("loadingState");
        msg.playUrl = msg.values.get("playUrl");
        return msg;
    }

    /** The file id is the last path part of the play URL, without its query. */
    public static String getFileId(String playUrl) {
        if (playUrl == null) {
            return "";
        }
        String path = playUrl;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getCdnIP() {
        return values.get("cdnIP");
    }

    public Double getNetSpped() {
        return PlayerMsgParser.toDouble(values.get("netSpeed"));
    }

    public Double getAvgNetSpeed() {
        return PlayerMsgParser.toDouble(values.get("avgNetSpeed"));
    }

    public Double getAvgBitRate() {
        return PlayerMsgParser.toDouble(values.get("avgBitRate"));
    }

    public Double getRangeDuration() {
        return PlayerMsgParser.toDouble(values.get("rangeDuration"));
    }

    public Double getImpairmentPoint() {
        return PlayerMsgParser.toDouble(values.get("impairmentPoint"));
    }
}
