// Stand-in for the UPS SDK's client (com.youku.upsplayer.UpsClient): GETs domain/ups/get.json
// through the app's UpsNetwork on a worker thread, parses "data" into VideoInfo and always answers
// the callback with a non-null UpsError.
package com.youku.upsplayer;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.youku.antitheftchain.interfaces.ChainRequest;
import com.youku.upsplayer.error.UpsError;
import com.youku.upsplayer.module.ExtraInfo;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.request.PlayVideoInfo;
import com.youku.upsplayer.request.UpsParams;
import com.youku.upsplayer.request.UpsRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UpsClient {
    /** Network failure or a non-JSON answer. */
    public static final int ERROR_NETWORK = -3001;
    public static final int ERROR_PARSE = -3002;

    private static class Response {
        VideoInfo data;
    }

    private final Context context;
    private final UpsNetwork network;
    private ChainRequest chainRequest;
    private String domain;
    private String userAgent;
    private String appVersion;
    private int pkey;

    public UpsClient(Context context, UpsNetwork network) {
        this.context = context;
        this.network = network;
    }

    public void setChainRequest(ChainRequest chainRequest) {
        this.chainRequest = chainRequest;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPkey(int pkey) {
        this.pkey = pkey;
    }

    public void getVideoUrl(final UpsRequest request, final Map<String, String> urlParams,
            final Map<String, String> headParams, final UpsParams params, final UpsCallback callback) {
        final String url = buildUrl(request, urlParams);
        final Map<String, String> headers = new HashMap<>();
        if (headParams != null) {
            headers.putAll(headParams);
        }
        if (params != null && params.cookie != null) {
            headers.put("Cookie", params.cookie);
        }
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpsError error = new UpsError();
                VideoInfo videoInfo = null;
                String body;
                try {
                    body = network.get(url, headers, params != null ? params.connectTimeout : 0,
                            params != null ? params.readTimeout : 0);
                } catch (Exception e) {
                    body = null;
                    error.code = ERROR_NETWORK;
                    error.message = String.valueOf(e.getMessage());
                }
                if (body != null) {
                    try {
                        Response response = JSON.parseObject(body, Response.class);
                        videoInfo = response != null ? response.data : null;
                        error.success = true;
                        error.secondsVid = request.vid;
                        error.extraInfo = new ExtraInfo();
                        error.extraInfo.psid = videoInfo != null && videoInfo.getUps() != null ? videoInfo.getUps().psid : null;
                        error.extraInfo.upsClientNetip = videoInfo != null && videoInfo.getUps() != null ? videoInfo.getUps().ups_client_netip : null;
                        error.extraInfo.ccode = request.ccode;
                        error.extraInfo.clientId = request.clientId;
                    } catch (Exception e) {
                        error.success = false;
                        error.code = ERROR_PARSE;
                        error.message = String.valueOf(e.getMessage());
                    }
                }
                callback.onResult(videoInfo, error);
            }
        }, "UpsClient").start();
    }

    /** domain + "/ups/get.json?" with the request's non-null public fields and urlParams. */
    String buildUrl(UpsRequest request, Map<String, String> urlParams) {
        String host = domain;
        if (request instanceof PlayVideoInfo && ((PlayVideoInfo) request).domain != null) {
            host = ((PlayVideoInfo) request).domain;
        }
        StringBuilder sb = new StringBuilder(host).append("/ups/get.json?");
        for (Field f : request.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || "domain".equals(f.getName())) {
                continue;
            }
            try {
                Object value = f.get(request);
                if (value != null) {
                    sb.append(f.getName()).append('=').append(encode(String.valueOf(value))).append('&');
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        sb.append("pkey=").append(pkey);
        if (appVersion != null) {
            sb.append("&client_version=").append(encode(appVersion));
        }
        if (urlParams != null) {
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                sb.append('&').append(e.getKey()).append('=').append(encode(e.getValue()));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
