// Stand-in for the Orange remote config SDK: no remote config is served, so every namespace is
// empty and every key gives the caller's default. It records the namespaces asked for.
package com.taobao.orange;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();
    private final Set<String> asked = new LinkedHashSet<>();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public synchronized Map<String, String> getConfigs(String namespace) {
        asked.add(namespace);
        return new HashMap<>();
    }

    public synchronized String getConfig(String namespace, String key, String defaultValue) {
        asked.add(namespace);
        return defaultValue;
    }
}
