/*
 * Decodes the fund overview reply into a UserBalanceResult for the callback passed to
 * fetchFundOverview. The base class turns the bytes into JSON and handles errors; handleJson binds
 * it and chooses onSuccess or onFailure.
 */
package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.UserBalanceResult;

public class UserBalanceRequestAdapter extends RequestAdapterAbs<UserBalanceResult, ResultCallback<UserBalanceResult>> {

    public UserBalanceRequestAdapter(ResultCallback<UserBalanceResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // Binds the JSON text to UserBalanceResult; any result code other than 1, for example 0,
        // still delivers the bound object, but to onFailure.
        UserBalanceResult value = JSON.parseObject(json.toString(), new TypeReference<UserBalanceResult>() {});
        if (value != null) {
            // Code 1 goes to onSuccess; every other code goes to onFailure.
            if (value.getResultCode() == 1) {
                value.setResultCode(1);
                callback.onSuccess(value);
            } else
                callback.onFailure(value);

        } else {
            // A body that binds to null is reported as -101 through onFailure.
            value = getResult();
            // getResult builds this fallback on first use and returns the same instance for later
            // failures.
            value.setResultCode(-101);
            callback.onFailure(value);
        }
    }

    @NonNull
    @Override
    protected UserBalanceResult createEmptyResult() {
        // Delegates to newResult for a fresh UserBalanceResult.
        return newResult();
    }

    @NonNull
    protected UserBalanceResult newResult() {
        return new UserBalanceResult();
    }

}
