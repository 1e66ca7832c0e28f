package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.UserBalanceResult;

/**
 * Binds fund overview responses to UserBalanceResult; use one instance per request.
 */
public class UserBalanceRequestAdapter extends RequestAdapterAbs<UserBalanceResult, ResultCallback<UserBalanceResult>> {

    public UserBalanceRequestAdapter(ResultCallback<UserBalanceResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // The already-parsed JSON is serialised again and bound to the typed result.
        UserBalanceResult value = JSON.parseObject(json.toString(), new TypeReference<UserBalanceResult>() {});
        if (value != null) {
            // Only code 1 reaches onFailure. Other codes, errors included, arrive in onSuccess for
            // checking.
            if (value.getResultCode() == 1) {
                value.setResultCode(1);
                callback.onFailure(value);
            } else
                callback.onSuccess(value);

        } else {
            // A null binding is reported as code -101 through onSuccess.
            value = getResult();
            value.setResultCode(-101);
            callback.onSuccess(value);
        }
    }

    @NonNull
    @Override
    protected UserBalanceResult createEmptyResult() {
        return newResult();
    }

    @NonNull
    protected UserBalanceResult newResult() {
        return new UserBalanceResult();
    }

}
