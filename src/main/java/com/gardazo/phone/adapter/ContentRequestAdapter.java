package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.ContentResult;

/**
 * Shared by the video and story list calls; binds to ContentResult. Use one instance per request.
 */
public class ContentRequestAdapter extends RequestAdapterAbs<ContentResult, ResultCallback<ContentResult>> {

    public ContentRequestAdapter(ResultCallback<ContentResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // Re-serialises the parsed JSON and binds it to ContentResult.
        ContentResult value = JSON.parseObject(json.toString(), new TypeReference<ContentResult>() {});
        if (value != null) {
            // Code 1 goes to onFailure. Any other code, success or error, goes to onSuccess.
            if (value.getResultCode() == 1) {
                value.setResultCode(1);
                callback.onFailure(value);
            } else
                callback.onSuccess(value);

        } else {
            // When binding yields null, a fresh result with -101 is sent to onSuccess.
            value = getResult();
            value.setResultCode(-101);
            callback.onSuccess(value);
        }
    }

    @NonNull
    @Override
    protected ContentResult createEmptyResult() {
        return newResult();
    }

    @NonNull
    protected ContentResult newResult() {
        return new ContentResult();
    }

}
