// Stand-in for the UT analytics SDK tracker: records the hits and page changes it is given (sent
// nowhere); sentHits() lets a test read them.
package com.ut.mini;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTTracker {
    private final List<Map<String, String>> hits = new ArrayList<>();
    private final Map<Object, String> pageNames = new HashMap<>();

    public synchronized void send(Map<String, String> hit) {
        hits.add(new HashMap<>(hit));
    }

    public synchronized void pageAppear(Object pageObj) {
        pageNames.put(pageObj, pageObj.getClass().getSimpleName());
    }

    public synchronized void updatePageName(Object pageObj, String pageName) {
        pageNames.put(pageObj, pageName);
    }

    public synchronized List<Map<String, String>> sentHits() {
        return new ArrayList<>(hits);
    }
}
