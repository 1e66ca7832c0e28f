// Stand-in for the UPS SDK's model (com.youku.upsplayer.module): anti-theft details of a UPS reply.
package com.youku.upsplayer.module;

public class ExtraInfo {
    public String utdid;
    public String psid;
    public String upsClientNetip;
    public String ckey;
    public String title;
    public String ccode;
    public String uid;
    public String vip;
    public boolean ckeyError;
    public String errorMsg;
    public String clientId;
}
