/*
 * Wraps the analytics tracker for clicks and page sessions, and adds the spm to each call that has
 * one; the no-params, event and show methods pass their arguments on to trackClick or
 * trackPageView unchanged.
 */
package com.youku.usercenter.passport.statistics;

import android.app.Activity;
import android.text.TextUtils;

import com.youku.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Page views and clicks of the passport screens, sent through the analytics tracker with their
 * spm.
 */
public class PageTracker {

    public static void trackClick(String pageName, String arg1, String spm, Map<String, String> params) {
        // Params are copied into a new map, so the caller's map is never changed; a non-empty spm
        // overwrites any spm key in params, and an empty or null spm leaves that key as it is.
        HashMap<String, String> args = new HashMap<String, String>();
        if (params != null) {
            args.putAll(params);
        }
        if (!TextUtils.isEmpty(spm)) {
            args.put("spm", spm);
        }
        AnalyticsTracker.controlClick(pageName, arg1, args);
    }

    public static void trackClickNoParams(String pageName, String arg1, String spm) {
        trackClick(pageName, arg1, spm, null);
    }

    public static void trackEvent(String pageName, String arg1, String spm, Map<String, String> params) {
        trackClick(pageName, arg1, spm, params);
    }

    public static void trackPageView(Activity activity, String pageName, String spm, Map<String, String> params) {
        // Null params stay null; any other map is passed on as a copy.
        HashMap<String, String> args = params == null ? null : new HashMap<String, String>(params);
        AnalyticsTracker.startPageSession(activity, pageName, spm, args);
    }

    public static void trackPageShow(Activity activity, String pageName, String spm, Map<String, String> params) {
        trackPageView(activity, pageName, spm, params);
    }
}
