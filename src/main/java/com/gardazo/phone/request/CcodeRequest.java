/*
 * Request body holding only a ccode, sent under the "ccode" key; isValid always returns true, and
 * login and a signature are required.
 */
package com.gardazo.phone.request;

import com.alibaba.fastjson.JSONObject;

public class CcodeRequest extends BaseRequest {
    public String ccode;

    @Override public boolean isValid() {
        return true;
    }

    @Override public JSONObject toJson() {
        JSONObject object = new JSONObject();
        object.put("ccode", ccode);
        return object;
    }

    public CcodeRequest() {
        this.requireLogin = true;
        this.requireSign = true;
    }
}
