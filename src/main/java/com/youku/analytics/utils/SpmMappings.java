package com.youku.analytics.utils;

import java.util.HashMap;

/**
 * Lookup tables keyed by the split refercode: its spm, its page name and its control name. A
 * refercode that is not a key of spmMap is not reported.
 */
public class SpmMappings {
    public static final HashMap<String, String> spmMap = new HashMap<String, String>();
    public static final HashMap<String, String> pageNames = new HashMap<String, String>();
    public static final HashMap<String, String> controlNames = new HashMap<String, String>();
}
