/*
 * Decodes play-info replies into a PlayInfoResult for the caller's ResultCallback; both play-info
 * requests in ApiClient use it. RequestAdapterAbs feeds handleJson and handles transport errors
 * and exceptions.
 */
package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.PlayInfoResult;

public class PlayInfoRequestAdapter extends RequestAdapterAbs<PlayInfoResult, ResultCallback<PlayInfoResult>> {

    public PlayInfoRequestAdapter(ResultCallback<PlayInfoResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // Binds the JSON text to PlayInfoResult; an exception thrown while binding is caught in
        // onResponse and reported as -101.
        PlayInfoResult value = JSON.parseObject(json.toString(), new TypeReference<PlayInfoResult>() {});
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
            // Reports a body that binds to nothing through the cached empty result from getResult.
            value.setResultCode(-101);
            callback.onFailure(value);
        }
    }

    @NonNull
    @Override
    protected PlayInfoResult createEmptyResult() {
        // Delegates to newResult for a fresh PlayInfoResult.
        return newResult();
    }

    @NonNull
    protected PlayInfoResult newResult() {
        return new PlayInfoResult();
    }

}
