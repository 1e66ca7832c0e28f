/*
 * Request body with a single numeric id under the "id" key; always valid, with login and a
 * signature required.
 */
package com.gardazo.phone.request;

import com.alibaba.fastjson.JSONObject;

public class IdRequest extends BaseRequest {
    public long id;

    @Override public boolean isValid() {
        return true;
    }

    @Override public JSONObject toJson() {
        JSONObject object = new JSONObject();
        object.put("id", id);
        return object;
    }

    public IdRequest() {
        this.requireLogin = true;
        this.requireSign = true;
    }
}
