/*
 * Base request fields: each instance gets a random UUID requestId, and source defaults to
 * "unknown".
 */
package com.gardazo.phone.upload.model;

import android.content.Context;

import java.util.UUID;

public class BaseUploadRequest {
    public Context context;
    public String taskId;
    public String source = "unknown"; // 调用方标识
    public String requestId = UUID.randomUUID().toString(); // 自动生成请求ID
}
