// Stand-in for Orange remote config (com.taobao.orange.OrangeConfig): there is no remote config,
// so every lookup answers the default the caller gives (and a namespace has no config map), and no
// config ever changes, so a registered listener is never called.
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

    public void registerListener(String[] namespaces, OrangeConfigListenerV1 listener) {
    }

    public void unregisterListener(String[] namespaces, OrangeConfigListenerV1 listener) {
    }
}
