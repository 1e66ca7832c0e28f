/*
 * Holds the host, fallback IP, query string and URL mode used to rewrite a UPS request URL. With
 * the defaults the mode is 0 and the beta host is set, so buildUpsUrl builds a direct URL unless
 * setUrlMode picks another value.
 */
package com.youku.playerservice.data.request;

/**
 * Holds the host, query and mode used to build a direct UPS URL. Without a host, buildUpsUrl
 * uses upsIp.
 */
public class UpsHostConfig {
    private String upsHost = "ups-beta.video.example";
    private String queryParams = "ccode=0401&censor=1";
    private String upsIp = "203.0.113.10";
    /* 0 - direct URL. */
    private int urlMode;

    public static final int MODE_DIRECT = 0;

    public String getUpsHost() {
        return upsHost;
    }

    public void setUpsHost(String upsHost) {
        this.upsHost = upsHost;
    }

    public String getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(String queryParams) {
        this.queryParams = queryParams;
    }

    public int getUrlMode() {
        return urlMode;
    }

    public void setUrlMode(int urlMode) {
        this.urlMode = urlMode;
    }

    public String getUpsIp() {
        return upsIp;
    }

    public void setUpsIp(String upsIp) {
        this.upsIp = upsIp;
    }

    public String buildUpsUrl(String baseUrl, String vidParam) {
        String upsUrl = baseUrl;
        if (urlMode == MODE_DIRECT) {
            StringBuilder sb = new StringBuilder();
            sb.append("http://");
            // Only a null host falls back to upsIp; an empty string is appended as is.
            if (upsHost != null) {
                sb.append(upsHost);
            } else {
                sb.append(upsIp);
            }
            sb.append("/ups/get.json?vid=").append(vidParam);
            sb.append("&").append(queryParams);
            sb.append("&client_ip=192.168.1.1&utid=JTdyEbCIRwcCAWoLIhkAX9rF&client_ts=1494663722");
            upsUrl = sb.toString();
        }
        return upsUrl;
    }
}
