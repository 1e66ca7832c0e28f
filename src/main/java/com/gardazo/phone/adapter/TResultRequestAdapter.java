package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.TResult;

/**
 * Generic adapter for TResult responses; the payload type is K. Use one instance per request.
 */
public class TResultRequestAdapter<K> extends RequestAdapterAbs<TResult<K>, ResultCallback<TResult<K>>> {

    public TResultRequestAdapter(ResultCallback<TResult<K>> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // Re-serialises the parsed JSON and binds it through a TypeReference that carries K.
        TResult<K> value = JSON.parseObject(json.toString(), new TypeReference<TResult<K>>() {});
        if (value != null) {
            // Code 1 goes to onFailure. Other codes, errors included, go to onSuccess.
            if (value.getResultCode() == 1)
                callback.onFailure(value);
            else
                callback.onSuccess(value);

        } else {
            // A null binding is reported as -101 through onSuccess.
            value = getResult();
            value.setResultCode(-101);
            callback.onSuccess(value);
        }
    }

    @NonNull
    @Override
    protected TResult<K> createEmptyResult() {
        return newResult();
    }

    @NonNull
    protected TResult<K> newResult() {
        return new TResult<K>();
    }

}
