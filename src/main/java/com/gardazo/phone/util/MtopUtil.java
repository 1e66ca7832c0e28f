package com.gardazo.phone.util;

import com.alibaba.fastjson.JSONObject;
import com.gardazo.phone.ApiClient;
import com.gardazo.phone.adapter.RequestAdapterAbs;
import com.gardazo.phone.net.NetRequestBuilder;
import com.gardazo.phone.request.BaseRequest;

import org.json.JSONException;

/**
 * Sends ApiClient's gateway calls through the net layer.
 */
public class MtopUtil {

    /**
     * Sends request as the data of the gateway API apiName; the answer goes to adapter.
     */
    public static void sendRequest(String apiName, BaseRequest request, RequestAdapterAbs adapter) {
        new NetRequestBuilder(ApiClient.getInstance().getContext())
                .setApiName(apiName)
                .setParameters(request)
                .setConfig(adapter)
                .build()
                .send();
    }

    /**
     * Checks the "data" of an answer before it is bound; an answer without one is an error.
     */
    public static void inspectResponse(JSONObject data) throws JSONException {
        if (data == null) {
            throw new JSONException("response has no data");
        }
        LogUtil.d("gateway response: " + data);
    }
}
