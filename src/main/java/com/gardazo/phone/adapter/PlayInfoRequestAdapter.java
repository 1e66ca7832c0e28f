package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.PlayInfoResult;

/**
 * Shared by both play info calls; binds to PlayInfoResult. Use one instance per request.
 */
public class PlayInfoRequestAdapter extends RequestAdapterAbs<PlayInfoResult, ResultCallback<PlayInfoResult>> {

    public PlayInfoRequestAdapter(ResultCallback<PlayInfoResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // The parsed JSON is serialised again and bound to PlayInfoResult.
        PlayInfoResult value = JSON.parseObject(json.toString(), new TypeReference<PlayInfoResult>() {});
        if (value != null) {
            // Code 1 goes to onFailure. Every other code, including errors, goes to onSuccess.
            if (value.getResultCode() == 1) {
                value.setResultCode(1);
                callback.onFailure(value);
            } else
                callback.onSuccess(value);

        } else {
            // If binding yields null, a fresh result with -101 is passed to onSuccess.
            value = getResult();
            value.setResultCode(-101);
            callback.onSuccess(value);
        }
    }

    @NonNull
    @Override
    protected PlayInfoResult createEmptyResult() {
        return newResult();
    }

    @NonNull
    protected PlayInfoResult newResult() {
        return new PlayInfoResult();
    }

}
