/*
 * Turns key, touch, cursor and batched touch requests into IB commands, and falls back to IDC key
 * packets for keys the IB side cannot take. Each sender checks IbBizHolder.getBiz().isReady(),
 * which depends on ListenerHub having seen an IB connection, and returns that flag; when it is
 * false, no IB command goes out. The single instance lives between create() and destroy(), which
 * InputBoostBiz calls on bundle load and unload.
 */
package com.yunos.tvhelper.inputboost.biz.commands;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcRawPacket_OpCmd_Key;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.yunos.tvhelper.idc.api.IdcBizLoader;
import com.yunos.tvhelper.inputboost.api.IbBizHolder;
import com.yunos.tvhelper.inputboost.api.IbPublic;
import com.yunos.tvhelper.inputboost.biz.main.IB;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommandSender implements IbPublic.IbInputInjector {
    private String logTag() {
        return LogEx.tag(this);
    }

    public static void create() {
        // create() may run only once per destroy(); a second call fails the precondition.
        Preconditions.checkNotEmptyFlag(instance == null);
        instance = new CommandSender();
    }

    public static void destroy() {
        if (instance != null) {
            CommandSender sender = instance;
            // The instance is cleared before release, so isCreated() already reports false while
            // release runs.
            instance = null;

            sender.release();
        }
    }

    public static CommandSender getInstance() {
        Preconditions.checkNotEmptyFlag(instance != null);
        return instance;
    }

    public static boolean isCreated() {
        return instance != null;
    }

    private CommandSender() {
        LogEx.i(logTag(), "hit");
    }

    private void release() {
        LogEx.i(logTag(), "hit");
    }

    @Override
    public boolean sendKey(IbPublic.IbKey key, boolean down) {
        Preconditions.checkNotEmptyFlag(key != null);

        // keys without an Android code, or supported by the remote IB version, go through input boost
        boolean availableVer = (key.mAndroidVal == 0) ? true :
                    ((IbBizHolder.getBiz().isReady()) ?
                        ((key.mNeedCheckIbVer) ? (IbBizHolder.getBiz().getTouchSource().getCount() >= 313) : true) :
                        false);

        // Example: a key with mAndroidVal 0 always takes the IB path, and returns false without
        // sending if IB is not ready. A key with an Android code and mNeedCheckIbVer uses IB only
        // when the IB version code is at least 313, otherwise IDC. An Android-coded key while IB
        // is not ready always falls back to IDC.
        boolean result;

        if (availableVer) {
            result = IbBizHolder.getBiz().isReady();
            if (result) {
                String cmd = String.format(Locale.US, "[%d,%d,%d,%d,%d]", 1, key.mIbVal, 0, 0, (down) ? 1 : 0);
                IB.getInstance().sendCommand(263, cmd);
            }
        } else {
            // fall back to an IDC key packet
            result = IdcBizLoader.getInstance().getComm().isConnected();
            // The IDC packet is a whole click, so only the down half sends it; the up half just
            // reports whether IDC is connected.
            if (result && down) {
                IdcRawPacket_OpCmd_Key cmd = new IdcRawPacket_OpCmd_Key();
                cmd.keyCode = key.mAndroidVal;
                cmd.op = IdcRawPacket_OpCmd_Key.KeyCmdOp.keyClick;

                IdcBizLoader.getInstance().getComm().sendPacket(cmd);
            }
        }

        return result;
    }

    @Override
    public boolean sendTouch(boolean isDragMove, int deltaX, int deltaY) {
        Preconditions.checkNotEmptyFlag(Math.abs(deltaX) <= 100);
        Preconditions.checkNotEmptyFlag(Math.abs(deltaY) <= 100);

        boolean result = IbBizHolder.getBiz().isReady();
        if (result) {
            // Maps -100..100 to 0..255 with a dead zone of 128 for a delta under 5; e.g. 50 gives
            // (0.5+1)*127.5 = 191, -50 gives 63 and 100 gives 255.
            int valueX = (Math.abs(deltaX) < 5) ? 128 : (int) (((deltaX / 100f) + 1) * 255.f / 2);
            int valueY = (Math.abs(deltaY) < 5) ? 128 : (int) (((deltaY / 100f) + 1) * 255.f / 2);

            // Drag moves use axes 0 and 1, other moves axes 2 and 5, each carrying the same scaled
            // pair.
            String format = (isDragMove) ? ("[{\"axis\":0, \"value\":%d},{\"axis\":1, \"value\":%d}]") : ("[{\"axis\":2, \"value\":%d},{\"axis\":5, \"value\":%d}]");
            String args = String.format(Locale.US, format, valueX, valueY);
            IB.getInstance().sendCommand(296, args);
        }

        return result;
    }

    @Override
    public boolean isReady() {
        boolean ready = IbBizHolder.getBiz().isReady();

        if (ready) {
            // Besides reporting readiness, this sends a 263 command with fields 1, 272, 0, 0, 1;
            // isConnected() sends the same with a trailing 0.
            String cmd = String.format(Locale.US, "[%d,%d,%d,%d,%d]", 1, 272, 0, 0, 1);
            IB.getInstance().sendCommand(263, cmd);
        }

        return ready;
    }

    @Override
    public boolean moveCursor(int x, int y) {
        boolean ready = IbBizHolder.getBiz().isReady();
        if (ready) {
            // Cursor commands lead with 2 and carry x and y unscaled in the third and fourth
            // fields.
            String cmd = String.format(Locale.US, "[%d,%d,%d,%d,%d]", 2, 0, x, y, 0);
            IB.getInstance().sendCommand(263, cmd);
        }

        return ready;
    }

    @Override
    public boolean isConnected() {
        boolean ready = IbBizHolder.getBiz().isReady();

        if (ready) {
            String cmd = String.format(Locale.US, "[%d,%d,%d,%d,%d]", 1, 272, 0, 0, 0);
            IB.getInstance().sendCommand(263, cmd);
        }

        return ready;
    }

    @Override
    public boolean sendTouchEvents(List<IbPublic.IbTouchEvent> events) {
        Preconditions.checkNotEmptyFlag(events != null);

        List<IbPublic.IbTouchEvent> batches = events;
        boolean ready = IbBizHolder.getBiz().isReady();

        // An empty list sends nothing but still returns the ready flag.
        if (ready && !batches.isEmpty()) {
            BatchPayload payload = new BatchPayload();
            payload.count = batches.size();

            for (IbPublic.IbTouchEvent event : batches) {
                int[] arr = new int [] {event.x, event.y, event.pointerId, event.action.mIbVal};
                payload.entries.add(arr);
            }

            // Serialized through the JSONField names, e.g. two events become
            // {"a":2,"b":[[x,y,pointerId,action],[x,y,pointerId,action]]}.
            IB.getInstance().sendCommand(272, JSON.toJSONString(payload));
        }

        return ready;
    }

    private static CommandSender instance;

    /**
     * Wire form of a touch batch: a holds the entry count and b holds one array of x, y, pointerId
     * and action code per event.
     */
    public static class BatchPayload {
        @JSONField(name = "a")
        public int count;
        @JSONField(name = "b")
        public List<int[]> entries = new ArrayList<int[]>();
    }
}
