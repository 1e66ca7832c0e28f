package com.youku.oneplayer.api.keys;

/**
 * 常量：
 * {@link #SCHEME}
 * {@link #NOTIFICATION_TYPE}
 * {@link #REQUEST_TYPE}
 * {@link #RESPONSE_TYPE}
 * {@link #ASYNC_REQUEST_TYPE}
 */
public interface KubusConstants {

    String SCHEME = "kubus";

    String NOTIFICATION_TYPE = "notification";

    String REQUEST_TYPE = "request";

    String RESPONSE_TYPE = "response";

    String ASYNC_REQUEST_TYPE = "async_request";

}
