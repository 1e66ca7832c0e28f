/*
 * Fills the identity fields of a login request from the running application: its package name and
 * version code, a fixed client type, and a device name built from the platform's build
 * information.
 */
package com.yunos.tvhelper.idc.biz;

import android.os.Build;

import com.renretra.tv.lib.ali_tvidclib.packet.IdcPacket_LoginReq;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.yunos.lego.LegoApp;

public class IdcLoginHelper {

    private String logTag() {
        return LogEx.tag(this);
    }

    public static void fillLoginRequest(IdcPacket_LoginReq loginPacket) {
        Preconditions.checkNotEmptyFlag(null != loginPacket);

        loginPacket.name = LegoApp.getApplication().getPackageName();
        loginPacket.appVerCode = LegoApp.getVersionCode();
        loginPacket.clientType = "Android";
        // For manufacturer "M" and model "X" the device name becomes "M-X".
        loginPacket.devName = Build.MANUFACTURER + "-" + Build.MODEL;
    }
}
