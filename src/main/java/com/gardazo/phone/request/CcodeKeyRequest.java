/*
 * Request body carrying a ccode and a numeric key, sent under "ccode" and "key"; always valid, and
 * flagged as needing login and a signature.
 */
package com.gardazo.phone.request;

import com.alibaba.fastjson.JSONObject;

public class CcodeKeyRequest extends BaseRequest {
    public String ccode;
    public long key;

    @Override public boolean isValid() {
        return true;
    }

    @Override public JSONObject toJson() {
        JSONObject object = new JSONObject();
        object.put("key", key);
        object.put("ccode", ccode);
        return object;
    }

    public CcodeKeyRequest() {
        this.requireLogin = true;
        this.requireSign = true;
    }
}
