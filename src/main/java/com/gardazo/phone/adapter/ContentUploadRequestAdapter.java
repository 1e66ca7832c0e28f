package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.ContentUploadResult;

/**
 * Binds story submission responses to ContentUploadResult; use one instance per request.
 */
public class ContentUploadRequestAdapter extends RequestAdapterAbs<ContentUploadResult, ResultCallback<ContentUploadResult>> {

    public ContentUploadRequestAdapter(ResultCallback<ContentUploadResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // The already-parsed JSON is serialised again and bound to the typed result.
        ContentUploadResult value = JSON.parseObject(json.toString(), new TypeReference<ContentUploadResult>() {});
        if (value != null) {
            // Code 1 means onFailure. Every other code, including errors, is passed to onSuccess
            // for the caller to check.
            if (value.getResultCode() == 1) {
                value.setResultCode(1);
                callback.onFailure(value);
            } else
                callback.onSuccess(value);

        } else {
            // A null binding becomes code -101 delivered through onSuccess.
            value = getResult();
            value.setResultCode(-101);
            callback.onSuccess(value);
        }
    }

    @NonNull
    @Override
    protected ContentUploadResult createEmptyResult() {
        return newResult();
    }

    @NonNull
    protected ContentUploadResult newResult() {
        return new ContentUploadResult();
    }

}
