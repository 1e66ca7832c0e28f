// Stand-in for the UPS SDK's request (com.youku.upsplayer.request.UpsRequest). Public fields go
// out as query parameters of the same name.
package com.youku.upsplayer.request;

public class UpsRequest {
    public String vid;
    public String ccode;
    public String utid;
    public String clientTs;
    public String clientIp;
    public String clientId;
    public int pkeyMode;
}
