/*
 * Decodes the top-income user ranking reply into a TopUserResult for the callback passed to
 * queryTopUsers. RequestAdapterAbs supplies the parsed JSON and covers transport errors and
 * exceptions; handleJson only binds and routes.
 */
package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.TopUserResult;

public class TopUserRequestAdapter extends RequestAdapterAbs<TopUserResult, ResultCallback<TopUserResult>> {

    public TopUserRequestAdapter(ResultCallback<TopUserResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // Binds the re-serialised JSON to TopUserResult through an anonymous TypeReference.
        TopUserResult value = JSON.parseObject(json.toString(), new TypeReference<TopUserResult>() {});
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
            // The fallback from getResult holds no data, only the -101 code set here.
            value.setResultCode(-101);
            callback.onFailure(value);
        }
    }

    @NonNull
    @Override
    protected TopUserResult createEmptyResult() {
        // Delegates to newResult for the blank TopUserResult that getResult caches.
        return newResult();
    }

    @NonNull
    protected TopUserResult newResult() {
        return new TopUserResult();
    }

}
