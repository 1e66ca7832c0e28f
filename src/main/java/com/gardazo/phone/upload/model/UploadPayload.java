/*
 * Pairs a full JSON object with one separate key and value string.
 */
package com.gardazo.phone.upload.model;

import org.json.JSONObject;

public class UploadPayload {
    // 完整数据
    public JSONObject data;
    public String key;
    public String value;
}
