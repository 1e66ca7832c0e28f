// Stand-in for the Alibaba Cloud OSS Android SDK: the answer to a finished request.
package com.alibaba.sdk.android.oss.model;

public class OSSResult {
    private int statusCode;
    private Long serverCRC;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Long getServerCRC() {
        return serverCRC;
    }

    public void setServerCRC(Long serverCRC) {
        this.serverCRC = serverCRC;
    }
}
