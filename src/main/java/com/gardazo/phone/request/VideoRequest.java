/*
 * Request body holding one videoId string, sent under the "videoId" key; isValid always returns
 * true, and login and a signature are required.
 */
package com.gardazo.phone.request;

import com.alibaba.fastjson.JSONObject;

public class VideoRequest extends BaseRequest {
    public String videoId;

    @Override public boolean isValid() {
        return true;
    }

    @Override public JSONObject toJson() {
        JSONObject object = new JSONObject();
        object.put("videoId", videoId);
        return object;
    }

    public VideoRequest() {
        this.requireLogin = true;
        this.requireSign = true;
    }
}
