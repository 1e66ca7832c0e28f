/*
 * Request with an empty JSON body, always valid, that still asks for login and a signature.
 */
package com.gardazo.phone.request;

import com.alibaba.fastjson.JSONObject;

public class DefaultRequest extends BaseRequest {

    @Override public boolean isValid() {
        return true;
    }

    @Override public JSONObject toJson() {
        return new JSONObject();
    }

    public DefaultRequest() {
        this.requireLogin = true;
        this.requireSign = true;
    }
}
