// Stand-in for the UPS SDK's connection settings (com.youku.upsplayer.request.UpsParams).
package com.youku.upsplayer.request;

public class UpsParams {
    public int connectTimeout;
    public int readTimeout;
    public String cookie;
    public String clientId;
}
