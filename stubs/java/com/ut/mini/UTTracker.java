// Stand-in for the UT analytics tracker (com.ut.mini.UTTracker): record-only. Page names and
// properties are kept per page object, hits sent and page events are kept in order, so a test can
// see what reached the SDK. Nothing is uploaded.
package com.ut.mini;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    private static final String TAG = "UTTracker";

    private final Map<Object, String> pageNames = new WeakHashMap<>();
    private final Map<Object, Map<String, String>> pageProperties = new WeakHashMap<>();
    private final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<String> pageEvents = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> globalProperties = new HashMap<>();
    private Map<String, String> nextPageProperties = new HashMap<>();

    public synchronized void updatePageName(Object page, String pageName) {
        pageNames.put(page, pageName);
        UTPageHitHelper.getInstance().setCurrentPageName(pageName);
        pageEvents.add("updatePageName:" + pageName);
    }

    /** The properties last given for this page object, as a copy, or null when none were given. */
    public synchronized Map<String, String> getPageProperties(Object page) {
        Map<String, String> props = pageProperties.get(page);
        return props == null ? null : new HashMap<>(props);
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        Map<String, String> props = pageProperties.get(page);
        if (props == null) {
            props = new HashMap<>();
            pageProperties.put(page, props);
        }
        if (properties != null) {
            props.putAll(properties);
        }
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        nextPageProperties = properties == null ? new HashMap<String, String>() : new HashMap<>(properties);
    }

    public synchronized Map<String, String> getNextPageProperties() {
        return new HashMap<>(nextPageProperties);
    }

    public void pageAppear(Object page) {
        pageEvent("pageAppear", page);
    }

    public void pageAppearDonotSkip(Object page) {
        pageEvent("pageAppearDonotSkip", page);
    }

    public void pageAppearDonotSkip(Object page, String pageName) {
        updatePageName(page, pageName);
        pageEvent("pageAppearDonotSkip", page);
    }

    public void pageDisAppear(Object page) {
        pageEvent("pageDisAppear", page);
    }

    public void skipPage(Object page) {
        pageEvent("skipPage", page);
    }

    public void skipNextPageBack() {
        pageEvents.add("skipNextPageBack");
    }

    public void send(Map<String, String> hit) {
        Log.d(TAG, "send " + hit);
        sentHits.add(hit == null ? null : new HashMap<>(hit));
    }

    public synchronized void setGlobalProperty(String key, String value) {
        globalProperties.put(key, value);
    }

    public synchronized String getGlobalProperty(String key) {
        return globalProperties.get(key);
    }

    public List<Map<String, String>> getSentHits() {
        synchronized (sentHits) {
            return new ArrayList<>(sentHits);
        }
    }

    public List<String> getPageEvents() {
        synchronized (pageEvents) {
            return new ArrayList<>(pageEvents);
        }
    }

    /** Forgets everything recorded so far. */
    public synchronized void clear() {
        pageNames.clear();
        pageProperties.clear();
        sentHits.clear();
        pageEvents.clear();
        globalProperties.clear();
        nextPageProperties = new HashMap<>();
    }

    private synchronized void pageEvent(String event, Object page) {
        String name = pageNames.get(page);
        if (name == null && page != null) {
            name = page.getClass().getSimpleName();
        }
        if (!"pageDisAppear".equals(event) && !"skipPage".equals(event)) {
            UTPageHitHelper.getInstance().setCurrentPageName(name);
        }
        pageEvents.add(event + ":" + name);
    }
}
