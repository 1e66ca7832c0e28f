/*
 * Assertion helpers whose failures are logged with the calling location and a stack trace, then
 * turned into a RuntimeException only while crashOnFailure is on, which it is by default.
 * checkTrue, checkNotEmptyFlag and checkTrueNoMsg all route to fail, while checkTrueWarn only
 * logs. checkEmpty builds on checkTrue to report leftover items.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import org.jetbrains.annotations.Contract;

public class Preconditions {


    private String logTag(){return LogEx.identityHex(this);}


    public static void setCrashOnFailure(boolean on) {
        crashOnFailure = on;
    }

    public static boolean isCrashOnFailure() {
        return crashOnFailure;
    }


    @Contract("_, false -> fail")
    public static void checkTrue(String msg, boolean val) {
        if(!val) {
            fail(msg);
        }
    }

    @Contract("false -> fail")
    public static void checkNotEmptyFlag(boolean val) {
        if(!val) {
            fail(EMPTY_MARK);
        }
    }


    @Contract("_, false -> fail")
    public static void checkTrueWarn(String msg, boolean val) {
        if(!val) {
            warn(msg);
        }
    }

    @Contract("false -> fail")
    public static void checkTrueNoMsg(boolean val) {
        if(!val) {
            fail(EMPTY_MARK);
        }
    }

    /**
     * getCallerLocation(1) counts frames from here, so fail must stay called directly from a
     * public check method for the location to point at the caller's code.
     */
    private static void fail(String msg) {
        String location = LogEx.getCallerLocation(1);
        msg = "failed in " + location + ", msg: " + msg;
        if(!crashOnFailure) {
            msg += "(will NOT crash)";
        }
        LogEx.error("", msg);
        LogEx.trace(msg);

        if(crashOnFailure) {
            throw new RuntimeException(msg);
        }
    }


    private static void warn(String msg){
        String location = LogEx. getCallerLocation(1);
        msg = "warn in " + location + ", msg: " + msg;

        // Writes the warning ten times, then a stack trace.
        for(int i = 0; i < 10; i++) {
            LogEx.warn("", msg);
        }

        LogEx.trace(msg);
    }


    /**
     * An empty array passes; otherwise each remaining item is logged and the check fails with them
     * joined by ';'. A null array throws NullPointerException.
     */
    public static void checkEmpty(Object[] arr, String name) {
        if(arr.length > 0) {
            String list = "";
            for(Object a : arr) {
                LogEx.error("", "remain item: " + a);
                list = list + a + ";";
            }
            checkTrue(name + " should be empty, remain: " + list, false);
        }
    }



    /**
     * A failed check throws unless setCrashOnFailure(false) has been called.
     */
    private static boolean crashOnFailure = true;

    private final static String EMPTY_MARK = "[empty]";

}
