package com.youku.usercenter.passport.api.result;

import com.youku.passport.result.AbsResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a passport API request, handed to web pages as JSON.
 */
public class Result extends AbsResult {

    public String toJson() {
        return toJsonObject().toString();
    }

    protected JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", getResultCode());
            json.put("resultMsg", getResultMsg());
        } catch (JSONException e) {
            // only string keys and plain values are put
        }
        return json;
    }
}
