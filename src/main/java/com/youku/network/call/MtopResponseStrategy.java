package com.youku.network.call;

import com.youku.mtop.MtopProvider;
import com.youku.network.NetworkResponse;

/**
 * The common handling of an mtop answer: as for HTTP, but named by the gateway host and the api,
 * and reporting the mtop ret code as the outcome.
 */
public class MtopResponseStrategy extends DefaultResponseStrategy {

    @Override
    protected String path() {
        return request == null ? null
                : "http://" + MtopProvider.getHost() + "/" + request.getApiName() + "/" + request.getApiVersion();
    }

    @Override
    protected String state(NetworkResponse response) {
        if (response != null && response.hasMtopResponse()) {
            return response.getMtopResponse().getRetCode();
        }
        return super.state(response);
    }
}
