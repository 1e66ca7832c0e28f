package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.DetailItemResult;

/**
 * Binds video and story detail responses to DetailItemResult; use one instance per request.
 */
public class DetailItemRequestAdapter extends RequestAdapterAbs<DetailItemResult, ResultCallback<DetailItemResult>> {

    public DetailItemRequestAdapter(ResultCallback<DetailItemResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // The JSON is re-serialised and then bound to the result type.
        DetailItemResult value = JSON.parseObject(json.toString(), new TypeReference<DetailItemResult>() {});
        if (value != null) {
            // Only code 1 reaches onFailure. Other codes, errors included, arrive in onSuccess and
            // must be checked there.
            if (value.getResultCode() == 1) {
                value.setResultCode(1);
                callback.onFailure(value);
            } else
                callback.onSuccess(value);

        } else {
            // A null binding is reported as -101 through onSuccess, as a parse exception is.
            value = getResult();
            value.setResultCode(-101);
            callback.onSuccess(value);
        }
    }

    @NonNull
    @Override
    protected DetailItemResult createEmptyResult() {
        return newResult();
    }

    @NonNull
    protected DetailItemResult newResult() {
        return new DetailItemResult();
    }

}
