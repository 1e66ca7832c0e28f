package com.youku.network.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.youku.httpcommunication.HttpConfig;
import com.youku.usercenter.passport.PassportManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import mtopsdk.mtop.domain.MethodEnum;

public class HttpUtils {
    private static final String PREFS_NAME = "http_cache";
    private static final String CACHE_DIR = "http_cache";
    /** Query parameter carrying the request time in seconds, as the server's clock counts it. */
    private static final String TIME_PARAM = "t";

    /**
     * Server seconds minus local seconds, learnt from a 410 answer (request time out of range).
     */
    public static long timeOffset;

    public HttpUtils() {
    }

    public static MethodEnum parseMethod(String method) {
        // Matching is case-insensitive. Null and any other verb, such as "PUT" or "DELETE", fall
        // back to GET.
        return "GET".equalsIgnoreCase(method)?MethodEnum.GET:("POST".equalsIgnoreCase(method)?MethodEnum.POST:("HEAD".equalsIgnoreCase(method)?MethodEnum.HEAD:("PATCH".equalsIgnoreCase(method)?MethodEnum.PATCH:MethodEnum.GET)));
    }

    /**
     * Returns url unchanged if either argument is empty, or if parsing fails. A URL with no host
     * also comes back unchanged, because the lookup then throws and the exception is caught.
     */
    public static String replaceHost(String url, String host) {
        if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(host)) {
            try {
                URI uri = URI.create(url);
                String oldHost = uri.getHost();
                url = url.replaceFirst(oldHost, host);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return url;
    }

    /**
     * md5 of the URL; with the cookie set, of the URL and the signed-in user's cookie, so each user
     * has their own cached answer.
     */
    public static String getCacheKey(String url, boolean setCookie) {
        String key = setCookie ? url + PassportManager.getInstance().getCookie() : url;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(key.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }

    /** The stored value, or "" when none is stored. */
    public static String getPreference(String key) {
        return HttpConfig.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void savePreference(String key, String value) {
        HttpConfig.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The cached body of the key; throws when nothing is cached. */
    public static String readCache(String key) throws Exception {
        File file = cacheFile(key);
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** Stores the body under the key, and the etag it came with. */
    public static void saveCache(String key, String etag, String body) {
        if (TextUtils.isEmpty(key) || body == null) {
            return;
        }
        try {
            File file = cacheFile(key);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            savePreference(key, etag == null ? "" : etag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL with its request time set again from the local clock plus timeOffset, after the
     * server refused the old one (410). The method is not part of the URL.
     */
    public static String updateUrl(String url, String method) {
        String time = String.valueOf(System.currentTimeMillis() / 1000 + timeOffset);
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        boolean replaced = false;
        for (String name : uri.getQueryParameterNames()) {
            for (String value : uri.getQueryParameters(name)) {
                if (TIME_PARAM.equals(name)) {
                    value = time;
                    replaced = true;
                }
                builder.appendQueryParameter(name, value);
            }
        }
        if (!replaced) {
            builder.appendQueryParameter(TIME_PARAM, time);
        }
        return builder.build().toString();
    }

    private static File cacheFile(String key) {
        return new File(new File(HttpConfig.context.getCacheDir(), CACHE_DIR), key);
    }
}
