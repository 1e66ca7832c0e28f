/*
 * Probes one IP and port for an IDC device and reports the outcome through the DetectorCallback
 * given to the constructor. The constructor moves to INITED. startDetect opens an IdcConnection
 * and connects. On success the connection gets packetListener, starts receiving and is sent a
 * DETECT login request. A device-info reply with positive key and version reports the filled
 * IdcDevInfo. A failed connect, a connection error or a socket setup that throws reports null, and
 * each outcome goes through onDeviceResult, which tears the connection down before calling back.
 */
package com.yunos.tvhelper.idc.biz.detect;

import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvidclib.conn.IdcConnection;
import com.renretra.tv.lib.ali_tvidclib.conn.IdcConnection2;
import com.renretra.tv.lib.ali_tvidclib.packet.DeviceInfoPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcBasePacket;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcPacket_LoginReq;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.idc.api.IdcPublic;
import com.yunos.tvhelper.idc.biz.IdcLoginHelper;
import com.yunos.tvhelper.idc.biz.comm.IdcDevInfo;

import java.io.IOException;
import java.net.InetSocketAddress;

public class IdcDetector implements IdcPublic.Detector {

    /**
     * State runs IDLE, then INITED in the constructor, DETECTING in startDetect, and back to IDLE
     * in stopDetecting; nothing returns to INITED, so startDetect can run only once per instance.
     */
    private enum Stat {
        IDLE,
        INITED,
        DETECTING
    }

    private Stat state = Stat.IDLE;
    private IdcDevInfo device;
    private IdcPublic.DetectorCallback listener;

    private String getTag() {
        return LogEx.tag(this);
    }

    public IdcDetector(String ipAddress, int port, IdcPublic.DetectorCallback listener) {
        Preconditions.checkTrue("invalid addr: " + ipAddress, StringUtils2.isIpAddress(ipAddress));
        Preconditions.checkNotEmptyFlag(null != listener);

        this.device = new IdcDevInfo(ipAddress, port);
        this.listener = listener;

        Preconditions.checkNotEmptyFlag(Stat.IDLE == state);
        state = Stat.INITED;
    }

    @Override
    public void cancel() {
        stopDetecting();
        device = null;
        listener = null;
    }

    @Override
    public String toString() {
        return "[stat: " + state + ", dev: " + device + ", listener: " + listener + "]";
    }

    @Override
    public void startDetect() {
        Preconditions.checkTrue("unexpected stat: " + state, (Stat.INITED == state));

        state = Stat.DETECTING;

        try {
            Preconditions.checkNotEmptyFlag(null == connection);
            connection = new IdcConnection(new IdcConnection2(
                    new InetSocketAddress(device.ip, device.port)));
        }
        catch (IOException e) {
            LogEx.error(getTag(), e.toString());
            // The failure is posted rather than reported directly, so the null result arrives
            // after startDetect returns; IdcTraverser adds the detector to its active set only
            // after startDetect and requires it to be there when the result arrives.
            LegoApp.getHandler().post(timeoutTask);
            connection = null;
        }

        if (null != connection) {
            connection.connect(connectListener);
        }
    }

    /**
     * This is posted only when the connection cannot be created, and it reports a failed connect
     * that ends in onDeviceResult(null).
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            connectListener.onConnectResult(connection, false);
        }
    };

    @Override
    public String getTarget() {
        // stopDetecting resets state to IDLE before the callback runs, so the target can be read
        // only between construction and the result or cancel.
        Preconditions.checkTrue("stat should not be idle", (state != Stat.IDLE));
        Preconditions.checkNotEmptyFlag(null != device);
        Preconditions.checkNotEmptyFlag(StringUtils2.isIpAddress(device.ip));

        return device.ip;
    }

    private void stopDetecting() {
        // Removing the posted failure keeps it from reaching onDeviceResult after the stop, where
        // the DETECTING check would fail.
        LegoApp.getHandler().removeCallbacks(timeoutTask);

        state = Stat.IDLE;

        if (null != connection) {
            connection.clearSupremeListener();
            connection.reset();
            connection = null;
        }
    }

    private void onDeviceResult(@Nullable IdcPublic.DevInfo dev) {
        // A second result for the same run fails this check, because stopDetecting below moves
        // state to IDLE.
        Preconditions.checkTrue("unexpected stat: " + state, (Stat.DETECTING == state));

        if (null != dev) {
            LogEx.info(getTag(), "dev detected: " + dev.toString());
        }

        // Teardown comes before the callback so the listener sees a stopped detector and may
        // destroy it at once.
        stopDetecting();
        listener.onDetected(IdcDetector.this, dev);
    }

    private IdcConnection connection;

    private IdcConnection.ConnectListener connectListener = new IdcConnection.ConnectListener() {
        @Override
        public void onConnectResult(IdcConnection con, boolean suc) {
            if (suc) {
                // The packet listener is attached before receiving starts and before the request
                // goes out, so the reply is already routed to packetListener.
                connection.setSupremeListener(packetListener);
                connection.startRecv();
                sendLoginRequest();
            }
            else {
                onDeviceResult(null);
            }
        }
    };

    private IdcConnection.ConnectionListener packetListener = new IdcConnection.ConnectionListener() {
        @Override
        public void onPacket(IdcConnection con, IdcBasePacket pkg) {
            // Only packets with this ID are examined and cast to DeviceInfoPacket; all others are
            // ignored.
            if (10100 == pkg.getPacketID()) {
                DeviceInfoPacket info = (DeviceInfoPacket) pkg;
                // Both connKey and ver must be positive to count as a device; otherwise the packet
                // goes to onHit and detection keeps waiting for another packet or an error.
                if (info.connKey > 0 && info.ver > 0) {
                    // found it!
                    connection.clearSupremeListener();
                    connection.setKey(info.connKey);
                    device.applyLoginResp(info);
                    onDeviceResult(device);
                }
                else {
                    connection.onHit();
                }
            }
        }

        @Override
        public void onError(IdcConnection con) {
            onDeviceResult(null);
        }
    };

    private void sendLoginRequest() {
        IdcPacket_LoginReq req = new IdcPacket_LoginReq();
        IdcLoginHelper.fillLoginRequest(req);
        // Set after fillLoginRequest so it replaces whatever login type the helper filled in.
        req.loginType = IdcPacket_LoginReq.IdcLoginType.DETECT;

        connection.send(req);
    }

}
