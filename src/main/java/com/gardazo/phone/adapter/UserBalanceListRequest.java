package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.UserBalanceListResult;

/**
 * Binds fund flow responses to UserBalanceListResult; use one instance per request.
 */
public class UserBalanceListRequest extends RequestAdapterAbs<UserBalanceListResult, ResultCallback<UserBalanceListResult>> {

    public UserBalanceListRequest(ResultCallback<UserBalanceListResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        UserBalanceListResult value = JSON.parseObject(json.toString(), new TypeReference<UserBalanceListResult>() {});
        if (value != null) {
            // Code 1 goes to onSuccess; every other code goes to onFailure.
            if (value.getResultCode() == 1)
                callback.onSuccess(value);
            else
                callback.onFailure(value);

        } else {
            // A body that binds to null is reported as -101 through onFailure.
            value = getResult();
            value.setResultCode(-101);
            callback.onFailure(value);
        }
    }

    @NonNull
    @Override
    protected UserBalanceListResult createEmptyResult() {
        return new UserBalanceListResult();
    }
}
