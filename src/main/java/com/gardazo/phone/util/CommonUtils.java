package com.gardazo.phone.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Collection checks, time formatting and device helpers shared by the screens.
 */
public class CommonUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isListEmpty(List<?> list) {
        return isEmpty(list);
    }

    /** Shooting date, e.g. 2019-01-05. */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** Sale time, e.g. 2019.01.05 12:30. */
    public static String formatTime(long time) {
        return format("yyyy.MM.dd HH:mm", time);
    }

    /** Time of a list item (content, draft), e.g. 2019-01-05 12:30. */
    public static String formatItemTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** Time of a fund flow, e.g. 2019-01-05 12:30:08. */
    public static String formatBalanceTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** A duration in seconds as m:ss, or h:mm:ss from an hour up. */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%d:%02d", m, s);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The file path of a picked file: the path of a file:// uri, or the media store's DATA column
     * of a content:// uri; null when it has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
