/*
 * Static helpers the passport screens call directly, sharing no state: a toast that is skipped for
 * a null context or an empty message, the display name of a social site code taken from string
 * resources, and a check for telephony.
 */
package com.youku.usercenter.passport.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.youku.usercenter.passport.R;

/**
 * Device helpers of the passport screens.
 */
public class PassportDeviceUtils {

    public static void showToast(Context context, String msg, int duration) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, duration).show();
        }
    }

    /**
     * The name shown for a social site code ("qzone", "sina", "wechat", "taobao", "alipay"); any
     * other code is shown as it is.
     */
    public static String getSnsSiteName(Context context, String tlsite) {
        if ("qzone".equals(tlsite)) {
            return context.getString(R.string.passport_tl_qzone);
        } else if ("sina".equals(tlsite)) {
            return context.getString(R.string.passport_tl_sina);
        } else if ("wechat".equals(tlsite)) {
            return context.getString(R.string.passport_tl_wechat);
        } else if ("taobao".equals(tlsite)) {
            return context.getString(R.string.passport_tl_taobao);
        } else if ("alipay".equals(tlsite)) {
            return context.getString(R.string.passport_tl_alipay);
        }
        // An unknown code comes back unchanged and a null code becomes an empty string, so callers
        // such as the bind exchange text can put the result straight into a string.
        return tlsite == null ? "" : tlsite;
    }

    /**
     * False for a null context; otherwise true only when the package manager reports the telephony
     * feature.
     */
    public static boolean isPhoneCallSupported(Context context) {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
