// Stand-in for UT's hit builders (com.ut.mini.UTHitBuilders): each builder gathers the page, the
// event and the properties it is given into the map that the stand-in tracker records.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        public static final String FIELD_PAGE = "_page";
        public static final String FIELD_EVENT = "_event";
        public static final String FIELD_ARG1 = "_arg1";
        public static final String FIELD_ARG2 = "_arg2";
        public static final String FIELD_ARG3 = "_arg3";

        protected final Map<String, String> hit = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            hit.put(key, value);
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                hit.putAll(properties);
            }
            return this;
        }

        public String getProperty(String key) {
            return hit.get(key);
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    /** A click on a control of a page. */
    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String pageName, String controlName) {
            hit.put(FIELD_PAGE, pageName);
            hit.put(FIELD_EVENT, "control");
            hit.put(FIELD_ARG1, controlName);
        }
    }

    /** A named custom event. */
    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventName) {
            hit.put(FIELD_EVENT, "custom");
            hit.put(FIELD_ARG1, eventName);
        }

        public UTCustomHitBuilder setEventPage(String pageName) {
            hit.put(FIELD_PAGE, pageName);
            return this;
        }
    }
}
