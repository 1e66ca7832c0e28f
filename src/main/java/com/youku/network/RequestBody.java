/*
 * Holds a request body as raw bytes with their content type.
 */
package com.youku.network;

public class RequestBody {
    public String contentType;  // 如"application/json"，"application/octet-stream"等
    public byte[] data;         // 请求体内容，支持二进制数据
}
