/*
 * Decodes the global configuration reply into a GlobalConfigResult for the callback passed to
 * queryGlobalConfig. handleJson picks onSuccess or onFailure; RequestAdapterAbs reports network
 * errors with the response code it receives.
 */
package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.GlobalConfigResult;

public class GlobalConfigRequestAdapter extends RequestAdapterAbs<GlobalConfigResult, ResultCallback<GlobalConfigResult>> {

    public GlobalConfigRequestAdapter(ResultCallback<GlobalConfigResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // Binds the re-serialised JSON to GlobalConfigResult; for example, result code 1 leads to
        // onSuccess, while code 0 or -1 leads to onFailure with the bound object.
        GlobalConfigResult value = JSON.parseObject(json.toString(), new TypeReference<GlobalConfigResult>() {});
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
            // getResult creates this fallback on first use and reuses it afterwards.
            value.setResultCode(-101);
            callback.onFailure(value);
        }
    }

    @NonNull
    @Override
    protected GlobalConfigResult createEmptyResult() {
        // Supplies the empty result getResult caches, through newResult.
        return newResult();
    }

    @NonNull
    protected GlobalConfigResult newResult() {
        return new GlobalConfigResult();
    }

}
