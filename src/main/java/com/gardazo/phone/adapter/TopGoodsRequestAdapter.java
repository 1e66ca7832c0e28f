/*
 * Decodes the top-content ranking reply into a TopGoodsResult for the callback passed to
 * queryTopContents. The base class parses the body and reports errors; handleJson binds the JSON
 * and routes it by result code.
 */
package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.TopGoodsResult;

public class TopGoodsRequestAdapter extends RequestAdapterAbs<TopGoodsResult, ResultCallback<TopGoodsResult>> {

    public TopGoodsRequestAdapter(ResultCallback<TopGoodsResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // Binds the JSON text to TopGoodsResult; for example, code 1 goes to onSuccess and code 0
        // goes to onFailure with the bound data.
        TopGoodsResult value = JSON.parseObject(json.toString(), new TypeReference<TopGoodsResult>() {});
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
            // Uses the empty result cached by getResult as the carrier for the -101 code.
            value.setResultCode(-101);
            callback.onFailure(value);
        }
    }

    @NonNull
    @Override
    protected TopGoodsResult createEmptyResult() {
        // Delegates to newResult to build the blank TopGoodsResult.
        return newResult();
    }

    @NonNull
    protected TopGoodsResult newResult() {
        return new TopGoodsResult();
    }

}
