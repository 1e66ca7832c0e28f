/*
 * Four public string constants naming keys, so code that shares data spells them the same way.
 */
package com.renretra.tv.lib.ali_tvsharelib.constants;

public class ShareKeys {

    public static final String NAME = "name";
    public static final String CATEGORY = "category";
    public static final String PID = "pid";
    public static final String PACKAGE = "package";
}
