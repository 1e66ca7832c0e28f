package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.GlobalConfigResult;

/**
 * Binds the global config response to GlobalConfigResult; use one instance per request.
 */
public class GlobalConfigRequestAdapter extends RequestAdapterAbs<GlobalConfigResult, ResultCallback<GlobalConfigResult>> {

    public GlobalConfigRequestAdapter(ResultCallback<GlobalConfigResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // The parsed JSON is turned back into text and bound to the result type.
        GlobalConfigResult value = JSON.parseObject(json.toString(), new TypeReference<GlobalConfigResult>() {});
        if (value != null) {
            // Code 1 goes to onFailure. Other codes, including error codes, reach onSuccess and
            // must be checked there.
            if (value.getResultCode() == 1) {
                value.setResultCode(1);
                callback.onFailure(value);
            } else
                callback.onSuccess(value);

        } else {
            // When binding gives null, code -101 is sent through onSuccess.
            value = getResult();
            value.setResultCode(-101);
            callback.onSuccess(value);
        }
    }

    @NonNull
    @Override
    protected GlobalConfigResult createEmptyResult() {
        return newResult();
    }

    @NonNull
    protected GlobalConfigResult newResult() {
        return new GlobalConfigResult();
    }

}
