/*
 * Holds the address and login parameters of the TV being contacted, plus the device details copied
 * once from its login reply. The established flag set by that copy is what the manager reads as
 * connected.
 */
package com.yunos.tvhelper.idc.biz.comm;

import com.renretra.tv.lib.ali_tvidclib.packet.DeviceInfoPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcPacket_LoginReq;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.yunos.tvhelper.idc.api.IdcPublic;

public class IdcDevInfo extends IdcPublic.DevInfo {
    public IdcPacket_LoginReq.IdcLoginType loginType;
    public Object[] loginArgs;

    private boolean established;

    public IdcDevInfo(String ip, int port) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(ip));
        this.ip = ip;
        this.port = port;
        // Every instance starts as a LAN device, the only type the manager opens a socket for.
        this.devType = IdcPublic.IdcDevType.LAN;
    }

    public void applyLoginResp(DeviceInfoPacket packet) {
        Preconditions.checkNotEmptyFlag(packet != null);
        // Can be applied only once per instance; a second call fails this check.
        Preconditions.checkNotEmptyFlag(!this.established);
        this.established = true;

        this.version = packet.ver;
        this.name = packet.devName;
        this.model = packet.devModel;
        this.vendor = packet.devUuid;
        this.osName = packet.devOs;
        this.osVersion = packet.devOsVer;
        this.extras = packet.ddhParams;
    }

    public boolean isEstablished() {
        return this.established;
    }
}
