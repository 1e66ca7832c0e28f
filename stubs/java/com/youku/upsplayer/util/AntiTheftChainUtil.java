// Stand-in for the UPS SDK's anti-theft log (com.youku.upsplayer.util.AntiTheftChainUtil):
// records what it is given.
package com.youku.upsplayer.util;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.ExtraInfo;

import java.util.ArrayList;
import java.util.List;

public class AntiTheftChainUtil {
    public static final List<AntiTheftChainUtLogType> REPORTED = new ArrayList<>();

    public static void reportLog(AntiTheftChainClientType clientType, AntiTheftChainUtLogType type, ExtraInfo extraInfo) {
        synchronized (REPORTED) {
            REPORTED.add(type);
        }
    }
}
