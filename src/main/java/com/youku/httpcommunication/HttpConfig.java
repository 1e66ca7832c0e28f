package com.youku.httpcommunication;

import android.content.Context;

/**
 * Settings of the legacy HTTP client (NetworkRequest): the User-Agent it sends and the context it
 * sends its re-login broadcast through. Set at start-up.
 */
public class HttpConfig {
    public static String userAgent = System.getProperty("http.agent");
    public static Context context;
}
