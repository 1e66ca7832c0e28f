// Stand-in for the native player SDK's loading-end message (com.youku.uplayer.PlayerLoadingEndMsg),
// parsed from the "key=value;" text attached to a loading end.
package com.youku.uplayer;

import java.util.HashMap;
import java.util.Map;

public class PlayerLoadingEndMsg {
    private Map<String, String> values = new HashMap<>();

    public static PlayerLoadingEndMsg creat(String text) {
        PlayerLoadingEndMsg msg = new PlayerLoadingEndMsg();
        msg.values = PlayerMsgParser.parse(text);
        return msg;
    }

    public Double getCpuTakeUP() {
        return PlayerMsgParser.toDouble(values.get("cpuTakeUP"));
    }

    public Double getNetworkBPS() {
        return PlayerMsgParser.toDouble(values.get("networkBPS"));
    }

    public Double getStorageAvailability() {
        return PlayerMsgParser.toDouble(values.get("storageAvailability"));
    }
}
