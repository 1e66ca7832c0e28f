/*
 * Request whose toJson returns an empty object; it always passes isValid and requires login and a
 * signature.
 */
package com.gardazo.phone.request;

import com.alibaba.fastjson.JSONObject;

public class PlainRequest extends BaseRequest {
    @Override public boolean isValid() {
        return true;
    }

    @Override public JSONObject toJson() {
        return new JSONObject();
    }

    public PlainRequest() {
        this.requireLogin = true;
        this.requireSign = true;
    }
}
