package com.youku.usercenter.passport.api.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the account has a social account of the site bound, and its nickname.
 */
public class SNSBindInfo extends Result {

    public String mTlsite;

    public boolean mBound;

    public String mNickName;

    @Override
    protected JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        try {
            json.put("tlsite", mTlsite);
            json.put("bound", mBound);
            json.put("nickname", mNickName);
        } catch (JSONException e) {
            // only string keys and plain values are put
        }
        return json;
    }
}
