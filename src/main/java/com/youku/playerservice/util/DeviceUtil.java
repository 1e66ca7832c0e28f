package com.youku.playerservice.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen facts that bound the default quality.
 */
public class DeviceUtil {
    /** The shorter screen side in pixels (the video height in landscape); 0 without a context. */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }
}
