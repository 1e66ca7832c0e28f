/*
 * Decodes the list replies of both the video and the story list requests into a ContentResult for
 * the caller's ResultCallback. The base class supplies the parsed JSON to handleJson and itself
 * routes transport errors and thrown exceptions to onFailure.
 */
package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.ContentResult;

public class ContentRequestAdapter extends RequestAdapterAbs<ContentResult, ResultCallback<ContentResult>> {

    public ContentRequestAdapter(ResultCallback<ContentResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // Binds the JSON text to ContentResult through a TypeReference, a second pass over the
        // object already parsed. For example, a body with result code 0 binds and goes to
        // onFailure.
        ContentResult value = JSON.parseObject(json.toString(), new TypeReference<ContentResult>() {});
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
            value.setResultCode(-101);
            callback.onFailure(value);
        }
    }

    @NonNull
    @Override
    protected ContentResult createEmptyResult() {
        // Supplies the blank result that getResult caches for failure reports by delegating to
        // newResult.
        return newResult();
    }

    @NonNull
    protected ContentResult newResult() {
        return new ContentResult();
    }

}
