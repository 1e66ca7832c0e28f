package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.TopUserResult;

/**
 * Binds top-income user responses to TopUserResult; use one instance per request.
 */
public class TopUserRequestAdapter extends RequestAdapterAbs<TopUserResult, ResultCallback<TopUserResult>> {

    public TopUserRequestAdapter(ResultCallback<TopUserResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // Re-serialises the parsed JSON and binds it to TopUserResult.
        TopUserResult value = JSON.parseObject(json.toString(), new TypeReference<TopUserResult>() {});
        if (value != null) {
            // Code 1 leads to onFailure. All other codes, errors included, lead to onSuccess.
            if (value.getResultCode() == 1) {
                value.setResultCode(1);
                callback.onFailure(value);
            } else
                callback.onSuccess(value);

        } else {
            // When binding returns null, -101 is reported through onSuccess.
            value = getResult();
            value.setResultCode(-101);
            callback.onSuccess(value);
        }
    }

    @NonNull
    @Override
    protected TopUserResult createEmptyResult() {
        return newResult();
    }

    @NonNull
    protected TopUserResult newResult() {
        return new TopUserResult();
    }

}
