/*
 * Builds player identity strings from the app version, the Android release and the device model.
 * It also creates default PlayerParams from them. A tablet-style prefix is used when the device's
 * natural orientation is landscape or its model matches a fixed marker. The orientation is worked
 * out once and then kept in a static cache.
 */
package com.youku.oneplayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import com.youku.playerservice.PlayerParams;

public class PlayerUtils {
    /**
     * Zero means not yet computed; Configuration orientation constants are nonzero, so any cached
     * value is final for the process.
     */
    private static int cachedOrientation;
    public static String getUserAgent(Context context) {
        // Example: version "1.0", release "10", model "X" on a phone gives the plain prefix
        // followed by "1.0;Android;10;X".
        String  UA = "";
        String ver = getVersionName(context);
        if (isTabletOrLandscape(context)) {
            UA = "Youku HD;";
        } else {
            UA = "Youku;";
        }
        UA = UA+ver+";Android;"+Build.VERSION.RELEASE+";"+Build.MODEL;
        return UA;
    }

    /**
     * get App versionName
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        // Stays null when the package lookup fails; getUserAgent then puts the text "null" in the
        // string.
        String versionName = null;
        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static PlayerParams createPlayerConfig(Context context) {
        return new PlayerParams.Builder()
                .withPlayerType(10001)
                .withVideoId("YOUR_APP_KEY")
                .withClientId(PlayerUtils.getVersionName(context))
                .withProgramId(PlayerUtils.getUserAgent(context))
                .build();

    }


    private static int getOrientationMode(Context context) {
        if (cachedOrientation == 0) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Configuration config = context.getResources().getConfiguration();
            int rotation = wm.getDefaultDisplay().getRotation();
            // Finds the natural orientation: landscape config at rotation 0 or 180, or portrait
            // config at rotation 90 or 270, means the device is landscape-natural.
            if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
                cachedOrientation = Configuration.ORIENTATION_LANDSCAPE;
            } else {
                cachedOrientation = Configuration.ORIENTATION_PORTRAIT;
            }
        }
        return cachedOrientation;
    }

    private static boolean isMiPad() {
        return !TextUtils.isEmpty(Build.MODEL) && Build.MODEL.contains("MI PAD");
    }
    private static boolean isTabletOrLandscape(Context context){
        // A null context gives false without touching the cache.
        return context != null && (Configuration.ORIENTATION_LANDSCAPE == getOrientationMode(context) || isMiPad());
    }

}
