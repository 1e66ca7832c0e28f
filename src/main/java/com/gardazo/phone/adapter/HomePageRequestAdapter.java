package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.HomePageInfoResult;

/**
 * Binds the combined home page response to HomePageInfoResult; use one instance per request.
 */
public class HomePageRequestAdapter extends RequestAdapterAbs<HomePageInfoResult, ResultCallback<HomePageInfoResult>> {

    public HomePageRequestAdapter(ResultCallback<HomePageInfoResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // Re-serialises the parsed JSON before binding it to the typed result.
        HomePageInfoResult value = JSON.parseObject(json.toString(), new TypeReference<HomePageInfoResult>() {});
        if (value != null) {
            // Only code 1 triggers onFailure. Any other code, errors included, is handed to
            // onSuccess.
            if (value.getResultCode() == 1) {
                value.setResultCode(1);
                callback.onFailure(value);
            } else
                callback.onSuccess(value);

        } else {
            // A null binding ends as code -101 delivered through onSuccess.
            value = getResult();
            value.setResultCode(-101);
            callback.onSuccess(value);
        }
    }

    @NonNull
    @Override
    protected HomePageInfoResult createEmptyResult() {
        return newResult();
    }

    @NonNull
    protected HomePageInfoResult newResult() {
        return new HomePageInfoResult();
    }

}
