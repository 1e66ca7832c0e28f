/*
 * Keeps one application-wide Context in a static field that other code reads through getContext;
 * it stays null until setContext runs.
 */
package com.renretra.tv.lib.ali_tvsharelib;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 整个LIB的全局上下文
 */
public class AppContextHolder {

    private static Context appContext;

    /**
     * 设置上下文实例
     * @param context
     */
    public static void setContext(@NonNull Context context) {
        // Each call replaces any earlier context, and no method here clears it.
        appContext = context;
    }

    /**
     * 获取上下文实例
     * 未设置时为空，请自行判空
     * @return
     */
    @NonNull
    public static Context getContext() {
        return appContext;
    }

    /**
     * 是否已设置上下文
     * @return
     */
    public static boolean isContextSet() {
        return appContext != null;
    }
}
