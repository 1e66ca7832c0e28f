/*
 * Represents one open session to a remote module. Constructing it sends a sync packet carrying the
 * module's numeric id, and close sends a finish packet, then drops the id and properties. Outgoing
 * data is read from an IConnPacket into a ModuleDataPacket and sent through the shared comm object
 * from IdcBizLoader. Incoming ModuleDataPackets that the manager routes here go to every
 * registered DataCallback. After close, the accessors that check props or moduleId no longer pass
 * those checks, so the owner must drop the instance once it is closed.
 */
package com.yunos.tvhelper.idc.biz.module;

import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvidclib.packet.FinishModulePacket;
import com.renretra.tv.lib.ali_tvidclib.packet.ModuleDataPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.SyncModulePacket;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.yunos.conn.aidl.IConnPacket;
import com.yunos.tvhelper.idc.api.IdcBizLoader;
import com.yunos.tvhelper.idc.api.IdcPublic.DataCallback;
import com.yunos.tvhelper.idc.api.IdcPublic.DeviceKey;
import com.yunos.tvhelper.idc.api.IdcPublic.DeviceSession;

import java.nio.ByteBuffer;
import java.util.LinkedList;

class ModuleConn
        implements DeviceSession {

    private String logTag() {
        return LogEx.tag(this);
    }

    /**
     * Registered data callbacks in registration order. setCallback rejects duplicates, and close
     * expects this list to be empty already.
     */
    private LinkedList<DataCallback> listeners =
            new LinkedList<DataCallback>();

    private DeviceKey moduleId;

    private ModuleProps.ModuleInfo props;

    /**
     * The connect packet goes out immediately, so a ModuleConn exists only after its sync was
     * sent. prop.id must be the id the remote side puts in its data packets.
     */
    ModuleConn(DeviceKey id, ModuleProps.ModuleInfo prop) {
        Preconditions.checkNotEmptyFlag(id != null);
        Preconditions.checkNotEmptyFlag(prop != null);
        LogEx.i(logTag(), "module: " + id + ", prop: " + prop);

        this.moduleId = id;
        this.props = prop;

        sendConnect();
    }

    /**
     * The finish packet is sent before props is cleared, because sendDisconnect reads props.id.
     * Leftover callbacks are logged, flagged by a failed check, and then cleared.
     */
    void close() {
        LogEx.i(logTag(), "module: " + this.moduleId);

        sendDisconnect();

        this.moduleId = null;
        this.props = null;

        if (!this.listeners.isEmpty()) {
            for (DataCallback cb : this.listeners) {
                LogEx.e(logTag(), "remain virtual conn listener: " + cb);
            }

            Preconditions.checkTrue("should unregister all virtual conn listeners", false);
            this.listeners.clear();
        }
    }

    @Override
    public DeviceKey getDevice() {
        Preconditions.checkNotEmptyFlag(this.moduleId != null);
        return this.moduleId;
    }

    /**
     * Returns the module version taken from the info packet.
     */
    @Override
    public int getStatus() {
        Preconditions.checkNotEmptyFlag(this.props != null);
        return this.props.version;
    }

    /**
     * Returns the extra property string from the module info.
     */
    @Override
    public String getName() {
        Preconditions.checkNotEmptyFlag(this.props != null);
        return this.props.prop;
    }

    @Override
    public void setCallback(DataCallback cb) {
        Preconditions.checkNotEmptyFlag(cb != null);

        Preconditions.checkTrue("duplicated register",
                !this.listeners.contains(cb));

        this.listeners.add(cb);
    }

    @Override
    public void removeCallback(DataCallback cb) {
        Preconditions.checkNotEmptyFlag(cb != null);
        this.listeners.remove(cb);
    }

    /**
     * Nothing is sent when buildPacket returns null: a non-positive length or a RemoteException
     * at any step (connect, getStatus or transfer).
     */
    @Override
    public void setStore(IConnPacket data) {
        Preconditions.checkNotEmptyFlag(data != null);

        ModuleDataPacket packet = buildPacket(data);

        if (packet == null) {
            LogEx.e(logTag(), "create vconn data packet failed");

        } else {
            IdcBizLoader.getInstance().getComm().sendPacket(packet);
        }
    }

    /**
     * Exposes props.id so ModuleManager can match incoming packets to this connection.
     */
    int getConnId() {
        Preconditions.checkNotEmptyFlag(this.props != null);
        return this.props.id;
    }

    /**
     * packet.moduleId must equal props.id, so this must not be called after close. Callbacks are
     * copied to an array first, so a callback can add or remove itself inside onData without
     * disturbing the loop; each callback gets the buffer's backing array.
     */
    void handlePacket(ModuleDataPacket packet) {
        Preconditions.checkNotEmptyFlag(packet != null);
        Preconditions.checkNotEmptyFlag(packet.moduleId == this.props.id);

        Object[] objs = this.listeners.toArray();
        for (Object obj : objs) {
            ((DataCallback) obj).onData(packet.userData.array());
        }
    }

    private void sendConnect() {
        LogEx.i(logTag(), "hit");

        // The sync packet carries only the module id.
        SyncModulePacket packet = new SyncModulePacket();
        packet.moduleId = this.props.id;
        IdcBizLoader.getInstance().getComm().sendPacket(packet);
    }

    private void sendDisconnect() {
        LogEx.i(logTag(), "hit");

        FinishModulePacket packet = new FinishModulePacket();
        packet.moduleId = this.props.id;
        IdcBizLoader.getInstance().getComm().sendPacket(packet);
    }

    @Nullable
    private ModuleDataPacket buildPacket(IConnPacket data) {
        Preconditions.checkNotEmptyFlag(data != null);

        ModuleDataPacket packet = null;

        // connect must come before getStatus, whose value is used as the payload length; transfer
        // then fills a buffer of exactly that size. Example: a status of 128 yields a 128-byte
        // userData, while 0 or -1 makes this return null.
        try {
            data.connect();
            int len = data.getStatus();

            if (len <= 0) {
                LogEx.e(logTag(), "invalid packet len: " + len);
                return packet;
            }

            packet = new ModuleDataPacket();
            packet.moduleId = this.props.id;
            packet.userData = ByteBuffer.allocate(len);
            data.transfer(packet.userData.array());

        } catch (RemoteException e) {
            LogEx.e(logTag(), "RemoteException: " + e.toString());
            packet = null;
        }

        return packet;
    }
}
