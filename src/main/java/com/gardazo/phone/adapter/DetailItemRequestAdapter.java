/*
 * Decodes video and story detail replies into a DetailItemResult and delivers it through the
 * caller's ResultCallback. RequestAdapterAbs handles byte parsing, transport errors and thrown
 * exceptions, leaving only binding and routing here.
 */
package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.DetailItemResult;

public class DetailItemRequestAdapter extends RequestAdapterAbs<DetailItemResult, ResultCallback<DetailItemResult>> {

    public DetailItemRequestAdapter(ResultCallback<DetailItemResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // Binds the JSON text to DetailItemResult; a reply with result code 1 is the only one that
        // reaches onSuccess.
        DetailItemResult value = JSON.parseObject(json.toString(), new TypeReference<DetailItemResult>() {});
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
            // The fallback comes from getResult, so if this adapter fails again it reports the
            // same instance.
            value.setResultCode(-101);
            callback.onFailure(value);
        }
    }

    @NonNull
    @Override
    protected DetailItemResult createEmptyResult() {
        // Delegates to newResult, which builds a fresh DetailItemResult for getResult to cache.
        return newResult();
    }

    @NonNull
    protected DetailItemResult newResult() {
        return new DetailItemResult();
    }

}
