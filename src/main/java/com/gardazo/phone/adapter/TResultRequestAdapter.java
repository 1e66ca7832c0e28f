package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.TResult;

import java.lang.reflect.Type;

/**
 * Generic adapter for TResult responses; the payload binds to dataType, the type K stands for.
 * Use one instance per request.
 */
public class TResultRequestAdapter<K> extends RequestAdapterAbs<TResult<K>, ResultCallback<TResult<K>>> {

    private final Type dataType;

    public TResultRequestAdapter(ResultCallback<TResult<K>> callback, Type dataType) {
        super(callback);
        this.dataType = dataType;
    }

    @Override
    protected void handleJson(JSONObject json) {
        // Re-serialises the parsed JSON and binds it through a TypeReference with K bound to
        // dataType.
        TResult<K> value = JSON.parseObject(json.toString(), new TypeReference<TResult<K>>(dataType) {});
        if (value != null) {
            // Code 1 goes to onSuccess; every other code goes to onFailure.
            if (value.getResultCode() == 1)
                callback.onSuccess(value);
            else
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
    protected TResult<K> createEmptyResult() {
        return newResult();
    }

    @NonNull
    protected TResult<K> newResult() {
        return new TResult<K>();
    }

}
