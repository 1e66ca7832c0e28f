// Stand-in for WindVane's WVPluginManager, under the name the code uses: a(name, class) registers
// a JS bridge plugin; the stand-in keeps the registrations and makes plugins by name.
package android.taobao.windvane.jsbridge;

import java.util.HashMap;
import java.util.Map;

public class p {
    private static final Map<String, Class<? extends e>> PLUGINS = new HashMap<String, Class<? extends e>>();

    public static synchronized void a(String name, Class<? extends e> cls) {
        PLUGINS.put(name, cls);
    }

    public static synchronized e createPlugin(String name) throws Exception {
        Class<? extends e> cls = PLUGINS.get(name);
        return cls != null ? cls.newInstance() : null;
    }
}
