/*
 * Looks up string configuration values through a singleton that prefers the OrangeConfig library
 * and falls back to a caller-set ConfigProxy. A static block probes once, at class load, whether
 * the OrangeConfig class can be found. getConfig then asks OrangeConfig when it can, otherwise the
 * proxy if one is set, and otherwise returns the given default. Each lookup and its result are
 * logged through PlayerLog.
 */
package com.youku.player.log;

import com.taobao.orange.OrangeConfig;

public class OrangeConfigProxy {
        /**
         * Assigned only by the static probe below, so it keeps the same value for the life of the
         * process.
         */
        private static boolean orangeAvailable = false;

        public static OrangeConfigProxy getInstance() {
                return OrangeConfigProxyHolder.INSTANCE;
        }

        static {
                try {
                        // When the class is absent this throws ClassNotFoundException, leaving the
                        // flag false so getConfig never touches OrangeConfig.
                        Class.forName("com.taobao.orange.OrangeConfig");
                        orangeAvailable = true;
                } catch (ClassNotFoundException e) {
                        orangeAvailable = false;
                }
        }

        private static class OrangeConfigProxyHolder {
                private static final OrangeConfigProxy INSTANCE = new OrangeConfigProxy();
        }

        private OrangeConfigProxy() {
        }

        private ConfigProxy proxy;
        
        /**
         * Consulted only when OrangeConfig is absent; a proxy set while OrangeConfig is present is
         * never used.
         */
        public void setProxy(ConfigProxy proxy){
                this.proxy = proxy;
        }

        public String getConfig(String namespace, String key, String defaultValue) {
                String v = defaultValue;
                PlayerLog.debug("OrangeConfigProxy", "getConfig, namespace=" + namespace
                                + ", key=" + key + "" + defaultValue);
                // OrangeConfig takes precedence over the proxy; with neither available,
                // defaultValue is returned unchanged.
                if (orangeAvailable) {
                    v = OrangeConfig.getInstance().getConfig(namespace, key, defaultValue);
                    PlayerLog.debug("OrangeConfigProxy", "getConfig from orange, val=" + v);
                } else if(proxy != null){
                        v = proxy.getConfig(namespace, key, defaultValue);
                        PlayerLog.debug("OrangeConfigProxy", "getConfig from proxy, val=" + v);
                }
                return v;
        }

        /** Same as getConfig. */
        public String getConfig2(String namespace, String key, String defaultValue) {
                return getConfig(namespace, key, defaultValue);
        }

        public interface ConfigProxy {
                public String getConfig(String namespace, String key, String defaultValue);
        }

}
