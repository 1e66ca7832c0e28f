/*
 * Base for the JSON request bodies: each subclass supplies toJson and isValid. The requireToken,
 * requireLogin and requireSign flags are excluded from fastjson serialization; requireLogin
 * defaults to true, the others to false.
 */
package com.gardazo.phone.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public abstract class BaseRequest {
    @JSONField(deserialize = false,serialize = false)
    public boolean requireToken;
    @JSONField(deserialize = false,serialize = false)
    public boolean requireLogin = true;
    @JSONField(deserialize = false,serialize = false)
    public boolean requireSign;

    @JSONField(deserialize = false,serialize = false)
    public abstract boolean isValid();

    public abstract JSONObject toJson();

    public @interface ParamKeys {
        String passwordKey = "passport_pwd";
        String smsCodeKey = "mobile_sms_code";
    }
}
