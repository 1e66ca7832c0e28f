package com.youku.network;

import android.content.Intent;

/**
 * The request NetworkRequest.execute runs, given as extras: "uri", "method", "is_set_cookie",
 * "is_cache_data" (default true), "is_ignore_etag", "connect_timeout", "read_timeout" and
 * "cookie".
 */
public class HttpIntent extends Intent {
}
