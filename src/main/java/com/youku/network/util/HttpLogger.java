/*
 * Writes request logs through HttpLog under one shared tag: a response line with the path, task id
 * and response, and success or failure lines with the path and task id.
 */
package com.youku.network.util;

import com.youku.httpcommunication.HttpLog;
import com.youku.network.NetworkRequest2;
import com.youku.network.NetworkResponse;

public class HttpLogger {
    /**
     * Built from the simple name of NetworkRequest2, so renaming that class changes the tag.
     */
    public static final String TAG = "HttpCommunication." + NetworkRequest2.class.getSimpleName();

    public HttpLogger() {
    }

    public static void printRequest(String path, long taskId) {
    }

    /**
     * response must be non-null, because isNonHttpConnection is called on it.
     */
    public static void printResponse(String path, long taskId, NetworkResponse response) {
        HttpLog.log(TAG, "PrintResponse url:" + path + " isPersistentConnection:" + response.isNonHttpConnection() + " " + taskId + " response:" + response);
    }

    public static void logCallSuccess(String path, long taskId) {
        HttpLog.log(TAG, "Call Success url:" + path + " " + taskId);
    }

    public static void logCallFail(String path, long taskId) {
        HttpLog.log(TAG, "Call fail url:" + path + " " + taskId);
    }
}
