/*
 * Runs one TCP connection to the input-boost server on an asynchronous TcpSocket, turning socket
 * callbacks into connect results, decoded packets and a single error notification. connect starts
 * the socket, and onConnect reports back through ConnectListener and arms the first header read.
 * Outgoing packets queue in sendQueue, and only the head is on the wire; onSend removes it and
 * starts the next. Each incoming packet is read as a header-sized chunk, then a body-sized chunk,
 * and is assembled in one InputBoostPacket. A send, receive or decode failure moves the state to
 * error, calls every PacketListener.onError, and empties the listener list.
 */
package com.yunos.tvhelper.inputboost.biz.main.comm;

import com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock.NioListeners;
import com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock.TcpSocket;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.yunos.tvhelper.inputboost.biz.main.packet.BaseIbPacket;
import com.yunos.tvhelper.inputboost.biz.main.packet.InputBoostPacket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class IbConn {
    private String getTag() {
        return LogEx.tag(this);
    }

    /**
     * idle after construction or close, connecting between connect and onConnect, connected after
     * success, error after a failed connect or notifyConnectionError.
     */
    private enum IbConnStat {
        idle,
        connecting,
        connected,
        error
    }

    private ConnectListener connectListener;

    public interface ConnectListener {

        void onConnectResult(boolean ok);
    }

    public interface PacketListener {

        void onPacket(BaseIbPacket packet);

        void onError();
    }

    private IbConnStat state = IbConnStat.idle;

    private LinkedList<PacketListener> packetListeners = new LinkedList<PacketListener>();

    /**
     * The head is the packet currently being written; it is removed only when onSend reports
     * success.
     */
    private Queue<BaseIbPacket> sendQueue = new ConcurrentLinkedQueue<BaseIbPacket>();

    /**
     * Keys are byte arrays compared by identity, so a lookup only succeeds with the very array
     * object that sendNext stored.
     */
    private Map<byte[], InputBoostPacket> pendingPackets = new ConcurrentHashMap<byte[], InputBoostPacket>();
    private String host;
    private int port;

    private NioListeners.TcpListener socketListener = new NioListeners.TcpListener() {

        // The packet being assembled across successive onRecv calls; it is replaced after each
        // completed packet.
        private InputBoostPacket packet;

        @Override
        public void onConnect(TcpSocket dev, boolean ok) {
            if (ok) {
                state = IbConnStat.connected;
                // The timeout switches from the value 6 used while connecting to 40 once
                // connected.
                socket.setTimeout(40);
                LogEx.info(getTag(),
                        String.format("connected to %s:%d", host, port)
                );
                packet = new InputBoostPacket();
                // The first read asks for exactly one header's worth of bytes.
                socket.recv(ByteBuffer.allocate(packet.getHeaderSize()), true);
            } else {
                state = IbConnStat.error;
                LogEx.error(getTag(),
                        String.format("connect to %s:%d error", host, port)
                );
            }
            // Called for both outcomes, after state has been updated, so the listener already sees
            // the new isConnected value.
            connectListener.onConnectResult(ok);
        }

        @Override
        public void onSend(TcpSocket dev, boolean ok, ByteBuffer buf) {
            Preconditions.checkNotEmptyFlag(IbConnStat.connected == state);

            if (ok) {
                // The head is polled before sendNext peeks, so the packet just written is not sent
                // again.
                sendQueue.poll();
                InputBoostPacket packet = pendingPackets.remove(buf.array());
                sendNext();
                if (null == packet) {
                    LogEx.error(getTag(), "send packet success, but we can not found the packet.");
                }
            } else {
                LogEx.error(getTag(), "send packet failed");
                notifyConnectionError();
            }
        }

        @Override
        public void onRecv(TcpSocket dev, boolean ok, ByteBuffer buf) {
            ((Buffer) buf).rewind();
            if (!ok) {
                LogEx.error(getTag(),
                        String.format("connection to %s:%d is closed.", host, port)
                );
                notifyConnectionError();
            } else {
                // PARSE_GO_ON means the header is in and a body is still expected, so the next
                // read is sized to getBodyLength. PARSE_DONE hands the finished packet on and
                // starts a fresh header read.
                BaseIbPacket.ParseResult result = packet.decode(buf);
                if (result == BaseIbPacket.ParseResult.PARSE_ERROR) {
                    LogEx.error(getTag(), "onRecv decode error.");
                    notifyConnectionError();
                } else if (result == BaseIbPacket.ParseResult.PARSE_DONE) {
                    dispatchPacket(packet);
                    packet = new InputBoostPacket();
                    socket.recv(ByteBuffer.allocate(packet.getHeaderSize()), true);
                } else if (result == BaseIbPacket.ParseResult.PARSE_GO_ON) {
                    socket.recv(ByteBuffer.allocate(packet.getBodyLength()), true);
                } else {
                    LogEx.error(getTag(), "unknown parse result.");
                    notifyConnectionError();
                }
            }
        }
    };

    private TcpSocket socket;

    public IbConn() throws IOException {
        socket = new TcpSocket(socketListener);
    }

    /**
     * After close the socket is null, so IB creates a new IbConn for each connect rather than
     * reusing this one.
     */
    public void close() {
        LogEx.info(getTag(), "close IbConn");
        if (null != socket) {
            socket.close();
            socket = null;
        }

        state = IbConnStat.idle;
        packetListeners.clear();
        connectListener = null;
    }

    public void addPacketListener(PacketListener listener) {
        Preconditions.checkNotEmptyFlag(listener != null);
        // Duplicates fail the precondition, and the following check also keeps a duplicate out of
        // the list.
        Preconditions.checkTrue("duplicated registered", !packetListeners.contains(listener));
        if (!packetListeners.contains(listener)) {
            packetListeners.addLast(listener);
        }
    }

    public boolean removePacketListener(PacketListener listener) {
        Preconditions.checkNotEmptyFlag(listener != null);
        return packetListeners.remove(listener);
    }

    /**
     * The result arrives later through ConnectListener.onConnectResult; calling connect while
     * connected only logs a warning.
     */
    public void connect(final String host, final int port, ConnectListener listener) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(host));
        Preconditions.checkNotEmptyFlag(listener != null);

        if (state == IbConnStat.connected) {
            LogEx.warn(getTag(), "connection is connected. call connect is useless.");
        } else {
            this.connectListener = listener;
            this.host = host;
            this.port = port;
            socket.setTimeout(6);
            socket.connect(new InetSocketAddress(host, port));
            LogEx.info(getTag(), String.format("connecting to %s:%d...", this.host, this.port));
            state = IbConnStat.connecting;
        }
    }

    public boolean isConnected() {
        return IbConnStat.connected == state;
    }

    /**
     * Example: with an empty queue, adding gives size 1 and the packet is sent at once. A second
     * send during that write gives size 2 and only queues, and onSend later sends it.
     */
    public void send(BaseIbPacket packet) {
        if (IbConnStat.connected != state) {
            LogEx.error(getTag(), "connection is not connected.");
        } else if (null == packet) {
            LogEx.error(getTag(), "packet is null.");
        } else {
            sendQueue.add(packet);
            if (sendQueue.size() <= 1) {
                sendNext();
            }
        }
    }

    private void sendNext() {
        if (sendQueue.size() > 0) {
            BaseIbPacket packet = sendQueue.peek();
            ByteBuffer out = packet.encode();
            ((Buffer) out).rewind();
            socket.send(out);
            pendingPackets.put(out.array(), (InputBoostPacket) packet);
        }
    }

    private void dispatchPacket(BaseIbPacket packet) {
        Preconditions.checkNotEmptyFlag(packet != null);
        Object[] arr = packetListeners.toArray();
        for (Object obj : arr) {
            ((PacketListener) obj).onPacket(packet);
        }
    }

    /**
     * Requires the connected state, so only the first failure notifies. state becomes error before
     * the callbacks, so isConnected is already false inside onError.
     */
    private void notifyConnectionError() {
        Preconditions.checkNotEmptyFlag(IbConnStat.connected == state);
        LogEx.info(getTag(), "notify connection error.");
        state = IbConnStat.error;

        PacketListener[] arr = packetListeners.toArray(new PacketListener[packetListeners.size()]);
        for (PacketListener listener : arr) {
            listener.onError();
        }

        packetListeners.clear();

        Preconditions.checkTrue("all connection listener should be removed when error occurred",
                packetListeners.isEmpty());
    }
}
