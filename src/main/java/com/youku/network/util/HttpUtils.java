package com.youku.network.util;

import android.text.TextUtils;

import java.net.URI;

import mtopsdk.mtop.domain.MethodEnum;

public class HttpUtils {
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
}
