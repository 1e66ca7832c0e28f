package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.TopGoodsResult;

/**
 * Binds top-content responses to TopGoodsResult; use one instance per request.
 */
public class TopGoodsRequestAdapter extends RequestAdapterAbs<TopGoodsResult, ResultCallback<TopGoodsResult>> {

    public TopGoodsRequestAdapter(ResultCallback<TopGoodsResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // The parsed JSON is re-serialised and bound to TopGoodsResult.
        TopGoodsResult value = JSON.parseObject(json.toString(), new TypeReference<TopGoodsResult>() {});
        if (value != null) {
            // Code 1 is sent to onFailure. Any other code, including error codes, is sent to
            // onSuccess.
            if (value.getResultCode() == 1) {
                value.setResultCode(1);
                callback.onFailure(value);
            } else
                callback.onSuccess(value);

        } else {
            // A null binding becomes code -101 delivered through onSuccess.
            value = getResult();
            value.setResultCode(-101);
            callback.onSuccess(value);
        }
    }

    @NonNull
    @Override
    protected TopGoodsResult createEmptyResult() {
        return newResult();
    }

    @NonNull
    protected TopGoodsResult newResult() {
        return new TopGoodsResult();
    }

}
