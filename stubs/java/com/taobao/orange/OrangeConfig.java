// Stand-in for Orange remote config (com.taobao.orange.OrangeConfig): there is no remote config,
// so every lookup answers the default the caller gives (and a namespace has no config map). Each
// lookup is recorded.
package com.taobao.orange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final List<String> lookups = Collections.synchronizedList(new ArrayList<String>());

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        lookups.add(namespace + "/" + key);
        return defaultValue;
    }

    public Map<String, String> getConfigs(String namespace) {
        lookups.add(namespace);
        return null;
    }

    public List<String> getLookups() {
        synchronized (lookups) {
            return new ArrayList<>(lookups);
        }
    }
}
