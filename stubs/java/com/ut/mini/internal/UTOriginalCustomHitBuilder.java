// Stand-in for UT's raw custom hit builder (com.ut.mini.internal.UTOriginalCustomHitBuilder):
// gathers page, event id, the three args and the properties into the hit map.
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {
    public UTOriginalCustomHitBuilder(String pageName, int eventId, String arg1, String arg2, String arg3,
                                      Map<String, String> properties) {
        hit.put(FIELD_PAGE, pageName);
        hit.put(FIELD_EVENT, String.valueOf(eventId));
        hit.put(FIELD_ARG1, arg1);
        hit.put(FIELD_ARG2, arg2);
        hit.put(FIELD_ARG3, arg3);
        setProperties(properties);
    }
}
