// Part of the native player SDK stand-in (com.youku.uplayer): parses the "key=value;" text the
// native player attaches to its error and loading messages.
package com.youku.uplayer;

import java.util.HashMap;
import java.util.Map;

class PlayerMsgParser {
    static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return map;
    }

    static Double toDouble(String value) {
        if (value == null) {
            return 0d;
        }
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
