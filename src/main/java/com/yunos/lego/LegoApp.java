/*
 * Gives the whole app one static access point. It holds the builder passed to init and answers
 * config, env, ttid and module-state queries from it. init registers an activity lifecycle
 * listener that remembers the resumed activity and, weakly, the last paused one; it then creates
 * the BundleManager and starts the process's bundles. shutdown undoes these steps in reverse
 * order. Package and application info are looked up lazily and cached.
 */
package com.yunos.lego;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import java.lang.ref.WeakReference;

/**
 * Static entry of the app: holds the config, tracks activities and starts/stops the bundles.
 */
@SuppressLint("StaticFieldLeak")
public class LegoApp {
    /**
     * Every accessor below reads this field, so each one needs init to have run first and cannot
     * be used after shutdown clears it.
     */
    private static LegoAppBuilder config;

    // reuse
    private static Handler mainHandler = new Handler();
    /**
     * A cached lookup result. It stays null after a failed lookup, so the next call tries again.
     */
    private static ApplicationInfo appInfo;
    private static PackageInfo packageInfo;

    // Activity Callback
    private static Activity currentActivity = null;
    /**
     * Held weakly so that a paused activity can still be garbage-collected.
     */
    private static WeakReference<Activity> lastPausedActivity = null;

    private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only the resumed activity counts as current. Pausing it clears this field.
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            currentActivity = null;
            // Remembered so that getCurrentActivity still has an answer between one activity's
            // pause and the next one's resume.
            lastPausedActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the remembered activity itself is destroyed. Destroying any other
            // activity leaves it in place.
            if ((lastPausedActivity != null) && (lastPausedActivity.get() == activity)) {
                lastPausedActivity.clear();
                lastPausedActivity = null;
            }
        }
    };

    public static void init(LegoAppBuilder config) {
        Preconditions.checkNotEmptyFlag(null != config);
        LogEx.info("", "hit");
        // Stored before anything else because getApplication reads it.
        LegoApp.config = config;
        // Registered before the bundles start, so bundle code can already see activity state.
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        BundleManager.init();
        BundleManager.getInstance().startBundles();
    }

    public static void shutdown() {
        LogEx.info("", "hit");
        // The guard lets shutdown run even when init never reached BundleManager.init.
        if (BundleManager.isInitialized()) {
            BundleManager.getInstance().stopBundles();
            BundleManager.release();
        }
        // Bundles are stopped while config is still set, because stopping and unloading may call
        // getApplication. Only after that are the listener and config dropped.
        getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        config = null;
    }

    @NonNull
    public static Application getApplication() {
        return config.getApplication();
    }

    public static int getVersionCode() {
        final PackageInfo pi = loadPackageInfo();
        // Falls back to a fixed constant when package info can't be loaded.
        return (null != pi) ? pi.versionCode : 2109988877; 
    }

    public static String getVersionName() {
        final PackageInfo pi = loadPackageInfo();
        return (null != pi) ? pi.versionName : "NULL";
    }

    public static String getAppName() {
        final ApplicationInfo ai = loadApplicationInfo();
        return (null != ai) ? getApplication().getPackageManager().getApplicationLabel(ai).toString() : "NULL";
    }

    public static boolean isBeta() {
        final String appName = getAppName();
        // Tests the displayed app label, not the package name.
        return appName.contains(".beta");
    }

    public static int getAppIcon() {
        final ApplicationInfo ai = loadApplicationInfo();
        // Uses the platform's default app icon when application info can't be loaded.
        return (null != ai) ? ai.icon : android.R.drawable.sym_def_app_icon;
    }

    public static LegoAppDef.LegoAppEnv getEnv() {
        return config.getEnv();
    }

    public static void forceEnvPrepare() {
        // Only ONLINE is switched to PREPARE. This changes the shared builder, so every later
        // getEnv returns PREPARE.
        if (LegoAppDef.LegoAppEnv.ONLINE == config.getEnv()) {
            LogEx.info("", "force to prepare env");
            config.setEnv(LegoAppDef.LegoAppEnv.PREPARE);
        }
    }

    public static String getTtid() {
        return config.getTtid();
    }

    public static LegoAppDef.LegoModStat getModStat(String moduleName) {
        return config.getModStat(moduleName);
    }

    public static String getConfig(String cfg) {
        return config.getConfig(cfg, String.class);
    }

    public static int getConfigInt(String cfg) {
        // The value is stored as a string and parsed here, for example "30" becomes 30. A
        // non-numeric value throws NumberFormatException.
        return Integer.parseInt(config.getConfig(cfg, String.class));
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    public static boolean hasActivity() {
        // Only a resumed activity counts. A paused activity that getCurrentActivity would still
        // return makes this false.
        return currentActivity != null;
    }

    @Nullable
    public static Activity getCurrentActivity() {
        // This is the resumed activity; otherwise the most recently paused activity, or null once
        // that activity is destroyed or collected.
        if (currentActivity != null) {
            return currentActivity;
        }
        return lastPausedActivity != null ? lastPausedActivity.get() : null;
    }

    @Nullable
    private static ApplicationInfo loadApplicationInfo() {
        if (null == appInfo) {
            try {
                appInfo = getApplication().getPackageManager().getApplicationInfo(getApplication().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                LogEx.error("", "get package info failed: " + e.toString());
                appInfo = null;
            }
        }

        return appInfo;
    }

    @Nullable
    private static PackageInfo loadPackageInfo() {
        if (null == packageInfo) {
            try {
                packageInfo = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                LogEx.error("", "get package info failed: " + e.toString());
                packageInfo = null;
            }
        }

        return packageInfo;
    }
}
