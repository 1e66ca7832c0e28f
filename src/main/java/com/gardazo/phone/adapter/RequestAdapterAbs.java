/*
 * Base for response adapters. It receives the network layer's ResponseCallback events, turns a
 * body into a fastjson JSONObject and hands it to the subclass's handleJson, while every failure
 * path reports through the same ResultCallback. One result object is created on demand by
 * createEmptyResult and reused for every failure report of an adapter. setDataNested must be
 * called before the response arrives for the data field to be unwrapped.
 */
package com.gardazo.phone.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.net.NetRequest.ResponseCallback;
import com.gardazo.phone.result.Result;
import com.gardazo.phone.util.MtopUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 网络请求Adapter的抽取基类
 *
 * @param <T> 结果
 * @param <K> 回调类型
 */
public abstract class RequestAdapterAbs<T extends Result, K extends ResultCallback<T>> implements ResponseCallback {
    private static final String TAG = "RequestAdapterAbs";

    protected K callback;
    protected T result;

    private String tag;
    /**
     * When true, parseBody returns only the body's "data" object instead of the whole body.
     */
    private boolean dataNested;

    /**
     * Leaves callback null, which is why the failure paths below check it before calling.
     */
    protected RequestAdapterAbs() {
    }

    /**
     * Rejects a null callback at construction, so subclasses built through this constructor can
     * call callback without a check.
     */
    protected RequestAdapterAbs(K callback) {
        this.callback = callback;

        if (this.callback == null) {
            throw new IllegalArgumentException("ICallback and aResult can't be null");
        }
    }

    boolean isDataNested() {
        return dataNested;
    }

    String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDataNested(boolean dataNested) {
        this.dataNested = dataNested;
    }

    /**
     * Any Throwable from parsing, inspection or handleJson, including one thrown by the callback's
     * own onSuccess, ends as onFailure with code -101.
     */
    @Override
    public void onResponse(Map<String, List<String>> map, byte[] body) {
        try {
            JSONObject respJson = parseBody(body);
            handleJson(respJson);
        } catch (final Throwable e) {
            e.printStackTrace();
            getResult().setResultCode(-101);
            if (null != callback) {
                callback.onFailure(result);
            }
        }
    }

    @Override
    public void onError2(int responseCode) {
        // The network layer's code becomes the result code; for example, onError2(404) delivers a
        // result whose code is 404.
        getResult().setResultCode(responseCode);
        if (null != callback) {
            callback.onFailure(result);
        }
    }

    private JSONObject parseBody(byte[] body) throws JSONException {
        // new String(body) decodes with the platform default charset; a malformed body makes
        // fastjson throw, and onResponse's catch handles it.
        JSONObject json = JSON.parseObject(new String(body));
        if (dataNested) {
            json = json.getJSONObject("data");
        }
        // Runs on the unwrapped object when dataNested is set, otherwise on the whole body.
        MtopUtil.inspectResponse(json);
        return json;
    }

    protected T getResult() {
        // Creates the result on first use only, so every failure report from one adapter shares a
        // single object.
        if (result == null) {
            result = createEmptyResult();
        }
        return result;
    }

    protected abstract void handleJson(JSONObject json);

    @NonNull
    protected abstract T createEmptyResult();
}
