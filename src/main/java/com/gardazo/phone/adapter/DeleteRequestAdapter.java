package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.DeleteResult;

/**
 * Shared by the video and story delete calls; binds to DeleteResult. Use one instance per request.
 */
public class DeleteRequestAdapter extends RequestAdapterAbs<DeleteResult, ResultCallback<DeleteResult>> {

    public DeleteRequestAdapter(ResultCallback<DeleteResult> callback) {
        super(callback);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // Re-serialises the parsed JSON and binds it to DeleteResult.
        DeleteResult value = JSON.parseObject(json.toString(), new TypeReference<DeleteResult>() {});
        if (value != null) {
            // Code 1 is routed to onFailure. All other codes, errors included, are routed to
            // onSuccess.
            if (value.getResultCode() == 1) {
                value.setResultCode(1);
                callback.onFailure(value);
            } else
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
    protected DeleteResult createEmptyResult() {
        return newResult();
    }

    @NonNull
    protected DeleteResult newResult() {
        return new DeleteResult();
    }

}
