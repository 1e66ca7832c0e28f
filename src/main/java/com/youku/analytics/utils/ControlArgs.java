package com.youku.analytics.utils;

import android.text.TextUtils;

import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * Source arguments carried from the last click (or page) to the next page: spm-url, utparam-url,
 * track_info, scg_id, scm and vvlink, plus the current page and its properties.
 */
public class ControlArgs {
    private static final String LOG_TAG = "Youku_Analytics_UT";

    private static final HashMap<String, String> args = new HashMap<String, String>();
    private static String pageName;
    private static Map<String, String> pageControlArgs;

    public static synchronized HashMap<String, String> getArgs() {
        return new HashMap<String, String>(args);
    }

    public static Map<String, String> getMutableArgs() {
        return args;
    }

    /**
     * A click's spm and utparam become the next page's spm-url and utparam-url; other keys are kept
     * as given.
     */
    public static synchronized void putArgs(Map<String, String> clickArgs) {
        if (clickArgs == null) {
            return;
        }
        for (Map.Entry<String, String> entry : clickArgs.entrySet()) {
            String key = entry.getKey();
            if ("spm".equals(key)) {
                key = "spm-url";
            } else if ("utparam".equals(key)) {
                key = "utparam-url";
            }
            args.put(key, entry.getValue());
        }
    }

    public static synchronized void setPageName(String name) {
        pageName = name;
    }

    public static synchronized void setPageArgs(String name, Map<String, String> properties, Map<String, String> controlArgs) {
        pageName = name;
        pageControlArgs = controlArgs;
    }

    /**
     * A refercode is a dotted path whose last segment is the position, e.g. "home.banner.3".
     */
    public static boolean isValidRefercode(String refercode) {
        return !TextUtils.isEmpty(refercode) && refercode.lastIndexOf('.') > 0;
    }

    /**
     * The refercode without its position, e.g. "home.banner.3" gives "home.banner".
     */
    public static String splitRefercode(String refercode) {
        return refercode.substring(0, refercode.lastIndexOf('.'));
    }

    public static void fillRefBuilder(String refercode, Map<String, String> controlArgs, UTHitBuilders.UTControlHitBuilder builder) {
        String split = splitRefercode(refercode);
        builder.setProperty("spm", SpmMappings.spmMap.get(split) + refercode.substring(split.length()));
        builder.setProperty("refercode", refercode);
        fillBuilder(controlArgs, builder);
    }

    /**
     * The control args given, then the page's own control args and the page's source spm-url where
     * the hit does not hold them yet.
     */
    public static synchronized void fillControlBuilder(String page, String control, Map<String, String> controlArgs,
                                                       UTHitBuilders.UTControlHitBuilder builder) {
        fillBuilder(controlArgs, builder);
        if (TextUtils.equals(page, pageName) && pageControlArgs != null) {
            for (Map.Entry<String, String> entry : pageControlArgs.entrySet()) {
                if (builder.getProperty(entry.getKey()) == null) {
                    builder.setProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        if (builder.getProperty("spm-url") == null && args.get("spm-url") != null) {
            builder.setProperty("spm-url", args.get("spm-url"));
        }
    }

    public static void fillBuilder(Map<String, String> values, UTHitBuilders.UTControlHitBuilder builder) {
        if (values != null) {
            builder.setProperties(values);
        }
    }

    /**
     * Drops the previous source args; the refercode's spm becomes the next page's spm-url.
     */
    public static synchronized void clearRefercode(String refercode) {
        args.remove("utparam-url");
        args.remove("track_info");
        args.remove("scg_id");
        args.remove("scm");
        String split = splitRefercode(refercode);
        args.put("spm-url", SpmMappings.spmMap.get(split) + refercode.substring(split.length()));
    }

    public static void recordCustomEvent(String eventId, int type, String eventName, String arg1, String arg2,
                                         Map<String, String> properties) {
        Logger2.debugWithTag(LOG_TAG, "customEvent " + eventId + " " + type + " " + eventName + " " + arg1 + " "
                + arg2 + " " + properties);
    }

    public static synchronized void setVvlink(String vvlink) {
        args.put("vvlink", vvlink);
    }

    /**
     * The closing page's utparam-cnt is the next page's utparam-url.
     */
    public static synchronized void setUtparamCnt(String utparamCnt) {
        args.put("utparam-url", utparamCnt);
    }
}
