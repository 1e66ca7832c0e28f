/*
 * Keeps one process-wide link from the phone to a TV on the LAN. sendRequest opens a socket,
 * connectCallback starts receiving and sends a login request, and a valid device-info reply sets
 * the connection key, starts the sequence-numbered heartbeat and marks the device established.
 * devInfo and connection are the shared state, and a non-null devInfo with its established flag
 * set is what every other method treats as connected. Registered state listeners are told of
 * connecting, connected, packets, name updates and errors, each time over a copy of the list, and
 * network loss, connect failure, connection errors and new requests all tear down through
 * closeConnection.
 */
package com.yunos.tvhelper.idc.biz.comm;

import com.renretra.tv.lib.ali_tvidclib.conn.IdcConnection;
import com.renretra.tv.lib.ali_tvidclib.conn.IdcConnection2;
import com.renretra.tv.lib.ali_tvidclib.packet.DevNamePacket;
import com.renretra.tv.lib.ali_tvidclib.packet.DeviceInfoPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcBasePacket;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcPacket_LoginReq;
import com.renretra.tv.lib.ali_tvidclib.packet.SequencePacket;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.idc.api.IdcPublic;
import com.yunos.tvhelper.idc.biz.IdcLoginHelper;
import com.yunos.tvhelper.support.api.SupportApi;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.Properties;

public class IdcCommManager implements IdcPublic.CommClient {
    /**
     * Single instance created by init and dropped by release; get asserts that it exists.
     */
    private static IdcCommManager instance;
    private IdcDevInfo devInfo;
    private IdcConnection connection;
    /**
     * Sequence number of the heartbeat awaiting a reply; reset to 0 on every close and advanced
     * only by a matching reply.
     */
    private int heartbeatSeq;
    /**
     * Milliseconds, as passed to postDelayed: the next heartbeat goes out 20 s after the previous
     * one is answered.
     */
    private static final int heartbeatInterval = 20000;
    /**
     * True only while closeConnection notifies listeners of an error, so packets they send then
     * are dropped with a log instead of failing the check in sendPacket.
     */
    private boolean resetting;
    private LinkedList<IdcPublic.CommStateListener> listeners
        = new LinkedList<IdcPublic.CommStateListener>();

    private String logTag() {
        return LogEx.tag(this);
    }

    public static void init() {
        // Calling init a second time fails this check; release must come first.
        Preconditions.checkNotEmptyFlag(instance == null);
        instance = new IdcCommManager();
    }

    public static void release() {
        if (instance != null) {
            IdcCommManager manager = instance;
            // Cleared before destroy runs, so isCreated already reports false and get fails during
            // teardown.
            instance = null;
            manager.destroy();
        }
    }

    public static IdcCommManager get() {
        Preconditions.checkNotEmptyFlag(instance != null);
        return instance;
    }

    public static boolean isCreated() {
        return instance != null;
    }

    private IdcCommManager() {
        // Losing all connectivity closes the link with NO_NETWORK; destroy removes this listener
        // again.
        ConnectivityMgr.getInstance().addListener(networkListener);
    }

    private void destroy() {
        ConnectivityMgr.getInstance().removeListener(networkListener);
        // Passing null closes without an error type; listeners hear onError only if the link had
        // been established.
        closeConnection(null);

        // Every listener is expected to have unregistered by now; leftovers are logged, dropped,
        // and then reported through a failing check.
        if (!listeners.isEmpty()) {
            String s = "";
            for (IdcPublic.CommStateListener item: listeners) {
                LogEx.e(logTag(), "remain item: " + item);
                s += item + ";";
            }
            listeners.clear();

            Preconditions.checkTrue("should unregister all comm listener: " + s, false);
        }
    }

    @Override
    public void addStateListener(IdcPublic.CommStateListener listener) {
        Preconditions.checkNotEmptyFlag(listener != null);
        // The same listener added twice fails here instead of being called twice per event.
        Preconditions.checkTrue("duplicated register",
            !listeners.contains(listener));

        listeners.add(listener);

        // A listener registered after login completes is told at once instead of waiting for the
        // next connection.
        if (isConnected()) {
            listener.onConnected();
        }
    }

    @Override
    public void removeStateListener(IdcPublic.CommStateListener listener) {
        Preconditions.checkNotEmptyFlag(listener != null);

        // Only a listener that was actually registered gets a final onError(null) while the link
        // is up, so it can run its disconnect handling before it stops receiving events.
        if (listeners.remove(listener)) {
            if (isConnected()) {
                listener.onError(null);
            }
        }
    }

    @Override
    public void sendRequest(String devAddr, int devPort,
                            IdcPacket_LoginReq.IdcLoginType loginType,
                            Object... loginArgs) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isIpAddress(devAddr));
        // Accepts ports 1 to 65534; the upper bound is exclusive.
        Preconditions.checkNotEmptyFlag(devPort > 0 && devPort < 65535);
        Preconditions.checkNotEmptyFlag(loginType != null);

        LogEx.i(logTag(), "dev addr: " + devAddr + "@" + devPort + ", login type: " + loginType);

        // Any earlier link is torn down first, which clears devInfo and connection so the checks
        // below hold.
        closeConnection(null);

        Preconditions.checkNotEmptyFlag(this.devInfo == null);
        this.devInfo = new IdcDevInfo(devAddr, devPort);
        this.devInfo.loginType = loginType;
        this.devInfo.loginArgs = loginArgs;

        try {
            IdcConnection2 conn;
            // IdcDevInfo's constructor always sets LAN, so with the shown code the else branch,
            // which fails its check, is not reached.
            if (IdcPublic.IdcDevType.LAN == this.devInfo.devType) {
                final InetSocketAddress addr = new InetSocketAddress(
                    this.devInfo.ip, this.devInfo.port);
                conn = new IdcConnection2(addr);
            } else {
                Preconditions.checkNotEmptyFlag(false);
                conn = null;
            }

            Preconditions.checkNotEmptyFlag(this.connection == null);
            this.connection = new IdcConnection(conn);
        } catch (final IOException ioe) {
            LogEx.e(logTag(), ioe.toString());
            this.connection = null;
            // A socket-creation failure is reported later on the handler, through connectCallback
            // with connected false; since login never completed, listeners receive no onError for
            // it.
            LegoApp.getHandler().post(this.connectFailedTask);
        }

        if (this.connection != null) {
            // Listeners learn the target address before the asynchronous connect starts; its
            // result arrives in connectCallback.
            notifyConnecting(this.devInfo.ip, this.devInfo.devType);

            this.connection.connect(this.connectCallback);
        }

        LogEx.i(logTag(), "end of connect: " + this.devInfo.ip);
    }

    @Override
    public void connect() {
        LogEx.i(logTag(), "hit");

        // Only tears down the current link; opening a new one needs sendRequest with an address.
        closeConnection(null);
    }

    @Override
    public boolean isConnected() {
        return this.devInfo != null && this.devInfo.isEstablished();
    }

    @Override
    public IdcPublic.DevInfo getDevInfo() {
        // Callers must check isConnected first; before login completes this check fails.
        Preconditions.checkNotEmptyFlag(isConnected());

        return this.devInfo;
    }

    @Override
    public void sendPacket(IdcBasePacket packet) {
        Preconditions.checkNotEmptyFlag(packet != null);

        if (isConnected()) {
            this.connection.send(packet);
        } else {
            // Not connected: during an error notification the packet is dropped with a log,
            // otherwise the failing check reports a send on a closed link.
            if (this.resetting) {
                LogEx.d(logTag(), "packet will be discard because comm is in reset");
            } else {
                Preconditions.checkTrue("cannot send packet because comm is not established", false);
            }
        }
    }

    /**
     * A module the phone stops using stays announced by the TV, so its entry is kept.
     */
    @Override
    public boolean needRemoveModule() {
        return false;
    }

    private void closeConnection(IdcPublic.IdcCommErr errType) {
        // Read before devInfo is cleared below, since isConnected depends on devInfo.
        final boolean established = isConnected();

        LogEx.i(logTag(), "hit, err: " + errType + ", established: " + established);

        // Pending failure reports and heartbeats are cancelled so they cannot fire against the
        // next connection.
        LegoApp.getHandler().removeCallbacks(connectFailedTask);
        LegoApp.getHandler().removeCallbacks(heartbeatTask);

        this.devInfo = null;

        if (this.connection != null) {
            final IdcConnection conn = this.connection;

            this.connection = null;

            // Listeners are detached before reset so the old connection delivers no more callbacks
            // into this manager.
            conn.removeListener(this.loginListener);
            conn.removeListener(this.heartbeatListener);
            conn.clearSupremeListener();
            conn.reset();
        }

        this.heartbeatSeq = 0;

        // An error is announced only for a link that had completed login; connect failures and
        // closes before login end without notifying listeners.
        if (established) {
            this.resetting = true;
            notifyError(errType);
            this.resetting = false;
        }
    }

    private void sendLoginRequest() {
        IdcPacket_LoginReq packet = new IdcPacket_LoginReq();
        IdcLoginHelper.fillLoginRequest(packet);

        packet.loginType = this.devInfo.loginType;

        // QR-code login needs an Integer magic number as the first login argument; any other type
        // there fails the cast with ClassCastException.
        if (IdcPacket_LoginReq.IdcLoginType.QRCODE == this.devInfo.loginType) {
            Preconditions.checkNotEmptyFlag(this.devInfo.loginArgs != null
                && this.devInfo.loginArgs.length >= 1);

            packet.loginMagicNumber = (Integer)this.devInfo.loginArgs[0];

            LogEx.i(logTag(), "qrcode login, magic number: " + packet.loginMagicNumber);
        } else {
            LogEx.i(logTag(), "login type: " + packet.loginType);
        }

        this.connection.send(packet);
        // loginListener waits for the device-info reply and removes itself once a valid reply
        // arrives or the connection reports an error.
        this.connection.addListener(this.loginListener);
    }

    private void sendHeartbeat() {
        LogEx.i(logTag(), "hit, current seq: " + this.heartbeatSeq);

        final SequencePacket packet = new SequencePacket();
        // The first heartbeat after login carries seq 0, since closeConnection resets
        // heartbeatSeq.
        packet.seq = this.heartbeatSeq;

        this.connection.send(packet);
    }

    private void onEstablished(DeviceInfoPacket packet) {
        Preconditions.checkNotEmptyFlag(packet != null);
        Preconditions.checkNotEmptyFlag(this.devInfo != null);

        // Sets the established flag, so isConnected returns true from here on.
        this.devInfo.applyLoginResp(packet);

        LogEx.i(logTag(), "established dev: " + this.devInfo.toString());

        // Iterates a copy so listeners may add or remove themselves from inside onConnected.
        final Object[] items = this.listeners.toArray();
        for (Object item: items) {
            ((IdcPublic.CommStateListener) item).onConnected();
        }
        SupportApi.getSupportBiz().getUtTracker().customEvent("succ_connect", (Properties) null);
        LogEx.i(logTag(), "done");
    }

    private void notifyError(IdcPublic.IdcCommErr errType) {
        LogEx.i(logTag(), "err: " + errType
            + ", listener count: " + this.listeners.size());

        final Object[] items = this.listeners.toArray();
        // Listeners are told newest first, in reverse order of registration; the copied array lets
        // them unregister during the call.
        for (int idx = items.length - 1; idx >= 0; idx--) {
            ((IdcPublic.CommStateListener) items[idx]).onError(errType);
        }

        LogEx.i(logTag(), "done");
    }

    private void notifyPacket(IdcBasePacket packet) {
        Preconditions.checkNotEmptyFlag(packet != null);

        final Object [] items = this.listeners.toArray();
        for (Object item: items) {
            // Only listeners that also implement CommListener receive packets; plain state
            // listeners get connect and error events only.
            if (item instanceof IdcPublic.CommListener) {
                ((IdcPublic.CommListener) item).onPacket(packet);
            }
        }
    }

    private void notifyDevUpdated(IdcPublic.IdcDevUpdatedItem updatedItem) {
        LogEx.i(logTag(), "updated item: " + updatedItem);

        final Object[] items = this.listeners.toArray();
        for (Object item: items) {
            if (item instanceof IdcPublic.CommListener) {
                ((IdcPublic.CommListener) item).onDevUpdated(updatedItem);
            }
        }
    }

    private void notifyConnecting(String devAddr, IdcPublic.IdcDevType devType) {
        LogEx.i(logTag(), "to connect dev addr: " + devAddr + ", dev type: " + devType);

        final Object[] items = this.listeners.toArray();
        for (Object item: items) {
            if (item instanceof IdcPublic.CommListener) {
                ((IdcPublic.CommListener) item).onDevFound(devAddr, devType);
            }
        }
    }

    private ConnectivityMgr.ConnectivityListener networkListener
        = new ConnectivityMgr.ConnectivityListener() {
        @Override
        public void onConnectivityChanged(ConnectivityMgr.ConnectivityType connType) {
            // Only a change to no connectivity at all closes the link; switching between network
            // types keeps it.
            if (ConnectivityMgr.ConnectivityType.NONE == connType) {
                closeConnection(IdcPublic.IdcCommErr.NO_NETWORK);
            }
        }
    };

    private Runnable connectFailedTask = new Runnable() {
        @Override
        public void run() {
            LogEx.i(logTag(), "hit");

            // Sends the socket-creation failure down the normal failure path, which closes with
            // CONNECT_FAILED.
            connectCallback.onConnectResult(connection, false);
        }
    };

    private IdcConnection.ConnectListener connectCallback
        = new IdcConnection.ConnectListener() {
        @Override
        public void onConnectResult(IdcConnection connection, boolean connected) {
            LogEx.i(logTag(), "connect result: " + connected);

            if (connected) {
                // The supreme listener is set before receiving starts, and login is sent only once
                // the socket is open.
                IdcCommManager.this.connection.setSupremeListener(packetListener);
                IdcCommManager.this.connection.startRecv();

                sendLoginRequest();
            } else {
                closeConnection(IdcPublic.IdcCommErr.CONNECT_FAILED);
            }
        }
    };

    private IdcConnection.ConnectionListener packetListener
        = new IdcConnection.ConnectionListener() {
        @Override
        public void onPacket(IdcConnection connection,
                             IdcBasePacket packet) {
            // Packets that arrive before login completes, the login reply included, are not
            // forwarded to listeners.
            if (isConnected()) {
                notifyPacket(packet);
            }
        }

        @Override
        public void onError(IdcConnection connection) {
            LogEx.e(logTag(), "hit");

            closeConnection(IdcPublic.IdcCommErr.CONNECTION_ERR);
        }
    };

    private IdcConnection.ConnectionListener loginListener
        = new IdcConnection.ConnectionListener() {
        @Override
        public void onPacket(IdcConnection connection,
                             IdcBasePacket packet) {
            // 10100: device info packet answering the login request
            if (10100 == packet.getPacketID()) {
                final DeviceInfoPacket devPacket = (DeviceInfoPacket) packet;

                // A reply with a zero or negative connKey or version goes to connection.onHit, and
                // this listener keeps waiting for another reply.
                if (devPacket.connKey > 0 && devPacket.ver > 0) {
                    // Order here: the key is set, the heartbeat listener attached and the first
                    // heartbeat sent, and only then does onEstablished mark the device established
                    // and notify listeners.
                    IdcCommManager.this.connection.removeListener(this);

                    IdcCommManager.this.connection.setKey(devPacket.connKey);

                    IdcCommManager.this.connection.addListener(heartbeatListener);
                    sendHeartbeat();

                    onEstablished(devPacket);
                } else {
                    IdcCommManager.this.connection.onHit();
                }
            }
        }

        @Override
        public void onError(IdcConnection connection) {
            IdcCommManager.this.connection.removeListener(this);
        }
    };

    private IdcConnection.ConnectionListener heartbeatListener
        = new IdcConnection.ConnectionListener() {
        @Override
        public void onPacket(IdcConnection connection,
                             IdcBasePacket packet) {
            final int packetID = packet.getPacketID();

            // 10200: heartbeat response, 11000: device name update
            if (10200 == packetID) {
                final SequencePacket seqPacket = (SequencePacket) packet;

                // Example: seq 0 is sent and the reply carries 0, so heartbeatSeq becomes 1 and
                // heartbeatTask sends seq 1 after 20000 ms; a reply with any other value goes to
                // connection.onHit and no further heartbeat is scheduled.
                if (seqPacket.seq == IdcCommManager.this.heartbeatSeq) {
                    IdcCommManager.this.heartbeatSeq ++;
                    LegoApp.getHandler().postDelayed(
                        IdcCommManager.this.heartbeatTask,
                        heartbeatInterval);
                } else {
                    LogEx.e(logTag(), "invalid heartbeat seq");
                    IdcCommManager.this.connection.onHit();
                }
            } else if (11000 == packetID) {
                final DevNamePacket devNamePacket = (DevNamePacket) packet;

                // A name update is expected only after login has completed.
                Preconditions.checkNotEmptyFlag(IdcCommManager.this.devInfo.isEstablished());
                IdcCommManager.this.devInfo.name = devNamePacket.devName;
                notifyDevUpdated(IdcPublic.IdcDevUpdatedItem.DEV_NAME);
            }
        }

        @Override
        public void onError(IdcConnection connection) {
            // Detaches itself only; closing the link on a connection error is done by
            // packetListener's onError.
            IdcCommManager.this.connection.removeListener(this);
        }
    };

    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the LegoApp handler 20 s after the last matching reply; closeConnection
            // cancels it if it is still pending.
            sendHeartbeat();
        }
    };
}
