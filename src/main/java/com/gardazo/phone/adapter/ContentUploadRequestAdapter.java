/*
 * Decodes the reply to a story submission into a ContentUploadResult and passes it to the callback
 * given to submitStory. handleJson receives JSON that RequestAdapterAbs has parsed, unwrapped from
 * a data field when dataNested is set, and passed through MtopUtil.inspectResponse.
 */
package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.ContentUploadResult;

public class ContentUploadRequestAdapter extends RequestAdapterAbs<ContentUploadResult, ResultCallback<ContentUploadResult>> {

    public ContentUploadRequestAdapter(ResultCallback<ContentUploadResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // fastjson binds the re-serialised JSON to ContentUploadResult; an exception thrown here
        // escapes to onResponse, which reports code -101.
        ContentUploadResult value = JSON.parseObject(json.toString(), new TypeReference<ContentUploadResult>() {});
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
    protected ContentUploadResult createEmptyResult() {
        // Returns a fresh ContentUploadResult from newResult; getResult calls this at most once
        // per adapter and keeps that instance.
        return newResult();
    }

    @NonNull
    protected ContentUploadResult newResult() {
        return new ContentUploadResult();
    }

}
