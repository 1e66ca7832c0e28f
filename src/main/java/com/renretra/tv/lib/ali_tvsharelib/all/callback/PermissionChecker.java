/*
 * Answers whether the app holds given runtime permissions by asking the support library's
 * PermissionChecker, using the context from AppContextHolder.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.callback;

import android.content.pm.PackageManager;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;

import java.util.List;

public class PermissionChecker {
    public static boolean hasPermission(String permission) {
        // A null permission fails the precondition check before any lookup.
        Preconditions.checkNotEmptyFlag(permission != null);
        int stat;

        try {
            // Only PERMISSION_GRANTED counts as held; a support class that cannot be loaded is
            // handled in the catch below.
            stat = android.support.v4.content.PermissionChecker.checkSelfPermission(AppContextHolder.getContext(), permission);
        } catch (NoClassDefFoundError e) {
            LogEx.e("", "NoClassDefFoundError: " + e.toString());
            // treated as granted when the support class cannot be loaded
            stat = PackageManager.PERMISSION_GRANTED;
        }
        return stat == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAllPermissions(List<String> permissions) {
        Preconditions.checkNotEmptyFlag(permissions != null);
        boolean hasAllPermissions = true;
        // Stops at the first missing permission; an empty list yields true.
        for (String per : permissions) {
            if (!PermissionChecker.hasPermission(per)) {
                hasAllPermissions = false;
                break;
            }
        }
        return hasAllPermissions;
    }
}
