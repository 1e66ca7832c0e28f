package com.youku.network.call;

import com.youku.network.NetworkRequest3;
import com.youku.network.NetworkResponse;
import com.youku.network.config.HttpStatMonitor;
import com.youku.network.util.HttpLogger;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The common handling of a plain HTTP answer: logs it and reports its outcome (the error code) to
 * the http_stat monitor under the request's URL.
 */
public class DefaultResponseStrategy implements ResponseStrategy {

    private static final AtomicLong TASK_IDS = new AtomicLong();

    protected NetworkRequest3 request;
    protected long taskId;

    @Override
    public void bind(BaseCall call) {
        request = call.getRequest();
        taskId = TASK_IDS.incrementAndGet();
        HttpLogger.printRequest(path(), taskId);
    }

    @Override
    public void handle(NetworkResponse response) {
        String path = path();
        if (response != null && response.isSuccess()) {
            HttpLogger.logCallSuccess(path, taskId);
        } else {
            HttpLogger.logCallFail(path, taskId);
        }
        if (response != null) {
            HttpLogger.printResponse(path, taskId, response);
        }
        HttpStatMonitor.commitStat(path, state(response));
    }

    protected String path() {
        return request == null ? null : request.getBaseUrl();
    }

    protected String state(NetworkResponse response) {
        return response == null ? "null" : String.valueOf(response.getErrorCode());
    }
}
