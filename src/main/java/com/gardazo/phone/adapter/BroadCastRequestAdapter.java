package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.BroadCastResult;

/**
 * Binds latest-video responses to BroadCastResult; use one instance per request.
 */
public class BroadCastRequestAdapter extends RequestAdapterAbs<BroadCastResult, ResultCallback<BroadCastResult>> {

    public BroadCastRequestAdapter(ResultCallback<BroadCastResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // The parsed object is re-serialised and bound to the typed result.
        BroadCastResult value = JSON.parseObject(json.toString(), new TypeReference<BroadCastResult>() {});
        if (value != null) {
            // Code 1 goes to onFailure. Every other code, including error codes, goes to
            // onSuccess, so callers must check it.
            if (value.getResultCode() == 1) {
                value.setResultCode(1);
                callback.onFailure(value);
            } else
                callback.onSuccess(value);

        } else {
            // A body that binds to null is reported as -101 through onSuccess.
            value = getResult();
            value.setResultCode(-101);
            callback.onSuccess(value);
        }
    }

    @NonNull
    @Override
    protected BroadCastResult createEmptyResult() {
        return newResult();
    }

    @NonNull
    protected BroadCastResult newResult() {
        return new BroadCastResult();
    }

}
