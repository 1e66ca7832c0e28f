package com.youku.network.adapter;

import com.youku.mtop.MtopProvider;
import com.youku.network.NetworkRequest3;
import com.youku.network.NetworkResponse;
import com.youku.network.config.ErrorCodes;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * Builds the mtop call of a NetworkRequest3 (api name, version, data, method) and turns its
 * MtopResponse into a NetworkResponse.
 */
public class MtopAdapter<T extends MtopResponse> implements ResponseAdapter<T> {

    /**
     * The request's own Mtop instance, or MtopProvider's. The data is the request's params when it
     * has any, else its data JSON.
     */
    public MtopBuilder createBuilder(NetworkRequest3 request) {
        Mtop mtop = request.getMtop() != null ? request.getMtop() : MtopProvider.getMtop();
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.getApiName());
        mtopRequest.setVersion(request.getApiVersion());
        mtopRequest.setNeedEcode(false);
        if (request.getParams() != null && !request.getParams().isEmpty()) {
            mtopRequest.setData(ReflectUtil.converMapToDataStr(request.getParams()));
        } else {
            mtopRequest.setData(request.getDataJson());
        }
        return mtop.build(mtopRequest, mtop.getTtid()).reqMethod(request.getMethod());
    }

    /**
     * A null answer is a network error. A failed api sets MTOP_ERROR, or NETWORK_ERROR when no
     * answer came.
     */
    @Override
    public NetworkResponse convert(T mtopResponse) {
        NetworkResponse response = NetworkResponse.create();
        if (mtopResponse == null) {
            response.setErrorCode(ErrorCodes.NETWORK_ERROR);
            return response;
        }
        response.setMtopResponse(mtopResponse);
        response.setResponseCode(mtopResponse.getResponseCode());
        response.setConnHeaders(mtopResponse.getHeaderFields());
        response.setData(mtopResponse.getBytedata());
        response.setDesc(mtopResponse.getRetCode() + "::" + mtopResponse.getRetMsg());
        if (!mtopResponse.isApiSuccess()) {
            response.setErrorCode(mtopResponse.getResponseCode() < 0 ? ErrorCodes.NETWORK_ERROR : ErrorCodes.MTOP_ERROR);
        }
        return response;
    }
}
