// Stand-in for Orange remote config (com.taobao.orange.OrangeConfig): there is no remote config,
// so every lookup answers the default the caller gives (and a namespace has no config map).
package com.taobao.orange;

import java.util.Map;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        return defaultValue;
    }

    public Map<String, String> getConfigs(String namespace) {
        return null;
    }
}
