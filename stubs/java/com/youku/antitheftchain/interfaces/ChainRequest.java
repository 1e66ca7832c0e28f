// Stand-in for the anti-theft chain SDK's request (com.youku.antitheftchain.interfaces): holds what
// UpsRequestService sets.
package com.youku.antitheftchain.interfaces;

import android.content.Context;

public class ChainRequest {
    private String vid;
    private int playerSystem;
    private Context context;
    private String ccode;
    private AntiTheftChainClientType clientType;
    private String utid;
    private String clientTs;
    private String clientIp;

    public void setVid(String vid) { this.vid = vid; }
    public String getVid() { return vid; }
    public void setPlayerSystem(int playerSystem) { this.playerSystem = playerSystem; }
    public void setContext(Context context) { this.context = context; }
    public void setCcode(String ccode) { this.ccode = ccode; }
    public void setClientType(AntiTheftChainClientType clientType) { this.clientType = clientType; }
    public void setUtid(String utid) { this.utid = utid; }
    public void setClientTs(String clientTs) { this.clientTs = clientTs; }
    public void setClientIp(String clientIp) { this.clientIp = clientIp; }
}
