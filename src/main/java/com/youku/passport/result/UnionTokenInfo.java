package com.youku.passport.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A union token of the signed-in account for a business unit, handed to web pages as JSON.
 */
public class UnionTokenInfo extends AbsResult {

    public String mUnit;

    public String mToken;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", getResultCode());
            json.put("resultMsg", getResultMsg());
            json.put("unitId", mUnit);
            json.put("token", mToken);
        } catch (JSONException e) {
            // only string keys and plain values are put
        }
        return json.toString();
    }
}
