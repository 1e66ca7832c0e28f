/*
 * Reads the active network through activeNetwork, so a missing ConnectivityManager and a missing
 * network both count as disconnected, and posts toasts to the main thread.
 */
package com.gardazo.phone.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Network state queries and toasts.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Gives the same answer as isNetworkAvailable.
     */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * "WIFI" or "MOBILE" (NetworkInfo's type name) for the connected network, "" when none.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }

    /**
     * Shows a short toast; callable from any thread.
     */
    public static void showToast(final Context context, final String msg) {
        // A null context returns without a toast.
        if (context == null) {
            return;
        }
        // Posting to the main looper lets any thread call this; the toast shows later, not before
        // the method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Null when the service or an active network is missing; callers treat both as no network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
