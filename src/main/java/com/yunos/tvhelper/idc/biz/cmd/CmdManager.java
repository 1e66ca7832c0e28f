/*
 * Command client that lives while the link is connected. It sends launch packets and id-tagged
 * command packets through the comm client; each command gets the next sequence id, and its handler
 * waits in a sparse array keyed by that id until a response with the same id arrives through the
 * registered listener, which removes the entry and calls the handler once. The constructor
 * registers that listener and release removes it, and release expects every pending request to
 * have been answered or cancelled first.
 */
package com.yunos.tvhelper.idc.biz.cmd;

import android.util.SparseArray;

import com.renretra.tv.lib.ali_tvidclib.packet.CmdReqIdPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.CmdRespIdPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcBasePacket;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcPacket_Cmd_LaunchSth;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.yunos.tvhelper.idc.api.IdcBizLoader;
import com.yunos.tvhelper.idc.api.IdcPublic;

public class CmdManager implements IdcPublic.CmdClient {

    private static CmdManager instance;

    public static void init() {
        // A second init without shutdown in between fails this check.
        Preconditions.checkNotEmptyFlag(null == instance);
        CmdManager.instance = new CmdManager();
    }

    public static void shutdown() {
        if (null != instance) {
            CmdManager t = instance;
            // The static field is cleared before release runs, so isInitialized already reports
            // false during release; shutdown with no instance does nothing.
            instance = null;
            t.release();
        }
    }

    public static CmdManager getInstance() {
        Preconditions.checkNotEmptyFlag(null != instance);
        return instance;
    }

    public static boolean isInitialized() {
        return null != CmdManager.instance;
    }

    private SparseArray<IdcPublic.CmdResponseHandler> mHandlers = new SparseArray<IdcPublic.CmdResponseHandler>();
    private int seq;

    private String logTag() {
        return LogEx.tag(this);
    }

    private CmdManager() {
        LogEx.i(logTag(), "hit");

        // Math.random is in [0, 1), so the product floors to 0..9998 and the start value is
        // 1..9999, never 0, which sendCommand treats as an unassigned id.
        this.seq = (int)(Math.random() * 9999) + 1;
        IdcBizLoader.getInstance().getComm().addStateListener(mCommListener);
    }

    private void release() {
        LogEx.i(logTag(), "hit");

        // Any handler still pending is logged, then the check fails on purpose.
        if (0 != mHandlers.size()) {
            for (int x = (mHandlers.size() - 1); x >= 0; x--) {
                LogEx.e(logTag(), "remain cmd resp: " + mHandlers.valueAt(x));
            }
            Preconditions.checkTrue("make sure all request has been cancelled", false);
        }
        IdcBizLoader.getInstance().getComm().removeStateListener(mCommListener);
    }

    @Override
    public void cancelRequest(int cmdReqId) {
        // An id with no pending entry is simply ignored.
        this.mHandlers.remove(cmdReqId);
    }

    @Override
    public int cancelHandler(IdcPublic.CmdResponseHandler handler) {
        int removed = 0;
        for (;;) {
            // SparseArray compares values with ==, so only this exact handler object matches, and
            // the loop repeats because one handler may wait on several ids; a handler pending on
            // ids 5 and 7 returns 2.
            int index = this.mHandlers.indexOfValue(handler);
            if (index >= 0) {
                int reqId = this.mHandlers.keyAt(index);
                this.mHandlers.remove(reqId);
                removed++;
            } else {
                break;
            }
        }
        return removed;
    }

    @Override
    public void launchService(String action, String extra) {
        launch(action, extra, IdcPacket_Cmd_LaunchSth.IdcCmd_LaunchType.service);
    }

    @Override
    public void launchActivity(String action, String extra) {
        // older devices do not support launching activities
        if (IdcBizLoader.getInstance().getComm().getDevInfo().version >= 2100200600) {
            launch(action, extra, IdcPacket_Cmd_LaunchSth.IdcCmd_LaunchType.activity_new);
        }
    }

    @Override
    public void sendCommand(CmdReqIdPacket cmd, IdcPublic.CmdResponseHandler callback) {

        Preconditions.checkNotEmptyFlag(null != cmd);
        Preconditions.checkNotEmptyFlag(null != callback);
        LogEx.i(logTag(),
                "send cmd: " + cmd.getClass() + ", handler: " + callback.getClass());

        // the request id is assigned here, so the packet must come without one
        Preconditions.checkNotEmptyFlag(0 == cmd.cmdReqId);
        // Post-increment: with seq at 42 this command gets id 42 and the next one gets 43.
        cmd.cmdReqId = this.seq++;
        // Ensures the new id does not overwrite a request still waiting for its response.
        Preconditions.checkNotEmptyFlag(this.mHandlers.indexOfKey(cmd.cmdReqId) < 0);

        // The handler is stored before sending so a fast response can already find it.
        this.mHandlers.put(cmd.cmdReqId, callback);
        IdcBizLoader.getInstance().getComm().sendPacket(cmd);
    }

    private void launch(String action, String extra, IdcPacket_Cmd_LaunchSth.IdcCmd_LaunchType type) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(action));
        Preconditions.checkNotEmptyFlag(null != type);
        LogEx.i(logTag(),
                "act: " + action + ", extra: " + extra + ", launch type: " + type);
        String realExtra = extra;
        // A null or empty extra is sent as an empty string, so the packet never carries null.
        if (!StringUtils2.isNotEmpty(extra)) {
            realExtra = "";
        }

        IdcPacket_Cmd_LaunchSth p = new IdcPacket_Cmd_LaunchSth();
        p.action = action;
        p.extraStr = realExtra;
        p.launchType = type;
        IdcBizLoader.getInstance().getComm().sendPacket(p);
    }

    private IdcPublic.CommListener mCommListener = new IdcPublic.CommListener() {

        @Override
        public void onConnected() {
        }

        @Override
        public void onError(IdcPublic.IdcCommErr errCode) {
        }

        @Override
        public void onPacket(IdcBasePacket packet) {
            // Packets that are not command responses are ignored here.
            if (packet instanceof CmdRespIdPacket) {
                CmdRespIdPacket resp = (CmdRespIdPacket)packet;
                IdcPublic.CmdResponseHandler handler = mHandlers.get(resp.cmdReqId);

                // A response whose id was cancelled or never sent is dropped silently.
                if (null != handler) {
                    // The entry is removed before calling the handler, so each id is answered at
                    // most once even if the handler sends further commands.
                    mHandlers.remove(resp.cmdReqId);
                    handler.onResponse(resp);
                }
            }
        }

        @Override
        public void onDevUpdated(IdcPublic.IdcDevUpdatedItem item) {
        }

        @Override
        public void onDevFound(String host, IdcPublic.IdcDevType devType) {
        }
    };
}
