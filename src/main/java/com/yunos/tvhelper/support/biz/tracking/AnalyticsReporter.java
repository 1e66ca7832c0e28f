/*
 * Sends UT events through the default tracker, each under the page name last set by enterPageAs,
 * so a page must be entered before its events are sent. Each event gathers the common
 * TrackingProps first and lays the caller's properties on top, then turns them into a string map
 * for the hit builder. Clicks, exposures and custom events differ only in their event id;
 * pageEvent also prefixes the event name with the page.
 */
package com.yunos.tvhelper.support.biz.tracking;

import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.yunos.tvhelper.support.api.UtPublic;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * UT tracker of the TV helper: page entries and control, exposure and custom events, each sent
 * with the current page and the common TrackingProps.
 */
public class AnalyticsReporter implements UtPublic.UtTracker {
    /**
     * Event ids passed unchanged to the hit builder, one for each kind of event.
     */
    private static final int EVT_CLICK = 2101;
    private static final int EVT_EXPOSE = 2201;
    private static final int EVT_CUSTOM = 19999;

    private static AnalyticsReporter sInstance;

    /**
     * Starts as NONE and stays the page of every event until the next enterPageAs.
     */
    private String mPageName = UtPublic.UtPage.NONE.name();

    public static void init() {
        Preconditions.checkNotEmptyFlag(null == sInstance);
        sInstance = new AnalyticsReporter();
    }

    public static void destroy() {
        sInstance = null;
    }

    public static AnalyticsReporter getInstance() {
        Preconditions.checkNotEmptyFlag(null != sInstance);
        return sInstance;
    }

    @Override
    public void enterPage(Object activityObj) {
        // A plain page entry is tracked under the NONE name.
        enterPageAs(activityObj, UtPublic.UtPage.NONE);
    }

    @Override
    public void enterPageAs(Object activityObj, UtPublic.UtPage page) {
        mPageName = page.name();
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(activityObj);
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activityObj, mPageName);
    }

    @Override
    public void ctrlClicked(String ctrlName, @Nullable Properties prop) {
        send(EVT_CLICK, ctrlName, prop);
    }

    @Override
    public void ctrlExposed(String ctrlName, @Nullable Properties prop) {
        send(EVT_EXPOSE, ctrlName, prop);
    }

    @Override
    public void customEvent(String eventName, @Nullable Properties prop) {
        send(EVT_CUSTOM, eventName, prop);
    }

    @Override
    public void pageEvent(String eventName, @Nullable Properties prop) {
        // For example, page NONE and event load give a custom event named NONE_load.
        send(EVT_CUSTOM, mPageName + "_" + eventName, prop);
    }

    private void send(int eventId, String name, @Nullable Properties prop) {
        Properties all = new Properties();
        // Common keys go in first, so a caller's key with the same name replaces them.
        TrackingProps.applyTo(all);
        if (null != prop) {
            all.putAll(prop);
        }
        Map<String, String> args = new HashMap<String, String>();
        // stringPropertyNames keeps only entries whose key and value are both Strings; any other
        // entry is not sent.
        for (String key : all.stringPropertyNames()) {
            args.put(key, all.getProperty(key));
        }
        LogEx.debug(LogEx.tag(this), "event: " + eventId + ", " + name + ", " + args);
        UTAnalytics.getInstance().getDefaultTracker().send(
                new UTOriginalCustomHitBuilder(mPageName, eventId, name, null, null, args).build());
    }
}
