/*
 * Receives datagrams on a bound UDP endpoint one at a time and turns each into a typed packet for
 * a single PacketListener. Each completed receive goes through handleReceive, which checks the
 * header length, the key and the packet ID, decodes the body with PacketFactory, calls the
 * listener and then starts the next receive. The receiving flag keeps exactly one receive
 * outstanding, and the key may be set only once. Callers set the listener and key, then call
 * receiveNext once to start the loop; close requires clearListener to have run first.
 */
package com.renretra.tv.lib.ali_tvidclib.conn;

import com.renretra.tv.lib.ali_tvidclib.packet.IdcBasePacket;
import com.renretra.tv.lib.ali_tvidclib.packet.PacketFactory;
import com.renretra.tv.lib.ali_tvidclib.packet.PacketHeader;
import com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock.NioListeners;
import com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock.UdpSocketEndpoint;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;

public class IdcUdpChannel {
    /** Key expected in received packets, unassigned until set */
    private int udpKey = IdcBasePacket.IDC_PACKET_UNASSIGNED_KEY;



    // ############################################

    public interface PacketListener {
        void onPacket(IdcUdpChannel ch, IdcBasePacket packet);
    }

    /**
     * Constructor
     * Bind to specified address
     */
    public IdcUdpChannel(String udpTag, SocketAddress sockAddr) throws IOException {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(udpTag));

        socket = new UdpSocketEndpoint(socketListener);
        try {
            // A bind failure closes the endpoint and surfaces as an unchecked RuntimeException
            // wrapping the SocketException.
            socket.bind(sockAddr);
        } catch (SocketException e) {
            socket.close();
            socket = null;
            throw new RuntimeException(e);
        }
        socket.setTimeout(0);
    }

    public void close() {
        LogEx.info(tag(), "hit");
        // The listener must be cleared with clearListener before closing.
        Preconditions.checkNotEmptyFlag(packetListener == null);

        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public UdpSocketEndpoint getSocket() {
        Preconditions.checkNotEmptyFlag(socket != null);

        return socket;
    }

    public void setKey(int k) {
        // Only positive keys are accepted, and only while the key is still unassigned, so it can
        // be set once.
        Preconditions.checkNotEmptyFlag(k > 0);
        LogEx.info(tag(), "hit, set UDP key to " + k);

        Preconditions.checkNotEmptyFlag(IdcBasePacket.IDC_PACKET_UNASSIGNED_KEY == udpKey);
        this.udpKey = k;
    }

    public void setListener(PacketListener listener) {
        Preconditions.checkNotEmptyFlag(listener != null);
        LogEx.info(tag(), "hit");

        // A second listener is rejected until clearListener runs.
        Preconditions.checkNotEmptyFlag(this.packetListener == null);
        this.packetListener = listener;
    }

    public void clearListener() {
        LogEx.info(tag(), "hit");

        packetListener = null;
    }

    /** Begin next receive go on */
    public void receiveNext() {
        Preconditions.checkNotEmptyFlag(!receiving);

        // A fresh 1500-byte buffer is allocated for each receive, so a buffer already handed to
        // decoding is not reused by the next datagram.
        ByteBuffer recvBuffer = ByteBuffer.allocate(1500);
        Preconditions.checkNotEmptyFlag(socket != null);
        socket.receive(recvBuffer);
        // Set after the receive is issued; handleReceive clears it again before re-arming.
        receiving = true;
    }

    // ---------------------------------------------------

    private String tag() {return LogEx.tag(this);}



    private UdpSocketEndpoint socket;

    private boolean receiving;

    private PacketListener packetListener;

    private NioListeners.UdpListener socketListener = new NioListeners.UdpListener() {
        @Override
        public void onSend(UdpSocketEndpoint pmEndpoint, boolean successful, ByteBuffer pmData,
                           SocketAddress pmAddr) {
            /** nop */
        }

        @Override
        public void onRecv(UdpSocketEndpoint pmEndpoint, boolean successful, ByteBuffer pmData,
                           SocketAddress pmAddr) {
            Preconditions.checkNotEmptyFlag(pmEndpoint == socket);

            // process data
            handleReceive(successful, pmData);
        }
    };

    private void handleReceive(boolean successful, ByteBuffer data) {
        PacketHeader header = new PacketHeader();
        // Each plain break leaves the do-while for the discard point, and break HANDLE_DATA leaves
        // the whole block; both paths reach the re-arm step below, while the return skips it.
        HANDLE_DATA: {
            do {
                if (!successful) {
                    LogEx.error(tag(), "udp receive failed");
                } else {
                    // Rewinding moves the read back to the buffer start, where the header begins.
                    data.rewind();
                    if (header.readHeader(data) < IdcBasePacket.IDC_PACKET_HEADER_LENGTH) {
                        LogEx.error(tag(), "decode header failed");
                        break;
                    }

                    // check key
                    int aKey = header.getKey();
                    // Before setKey runs, udpKey still holds the unassigned value, so only packets
                    // carrying that same value get through.
                    if (aKey != udpKey) {
                        LogEx.warn(tag(), "invalid key " + aKey + ", expected is " + udpKey);
                        break;
                    }

                    // check packet id
                    int pid = header.getPacketID();
                    if (!PacketFactory.isKnownType(pid)) {
                        LogEx.warn(tag(), "unrecognized packet ID " + pid + ", discard");
                        break;
                    }


                    // decode next packet
                    data.rewind();
                    IdcBasePacket packet = PacketFactory.create(pid);
                    if (!packet.decode(data)) {
                        LogEx.warn(tag(), "decode body failed");
                        break;
                    }
                    LogEx.debug(tag(), "receieve UDP packet: " + packet);

                    // callback
                    if (packetListener != null) {
                        packetListener.onPacket(IdcUdpChannel.this, packet);
                    } else {
                        LogEx.warn(tag(), "udp listener is not set");
                    }

                    // If the callback closed the channel, re-arming would fail the socket check in
                    // receiveNext, so handling stops here.
                    if (socket == null) {
                        // socket closed by callback
                        LogEx.warn(tag(), "the udp socket is closed on callback");
                        return;
                    }
                }

                break HANDLE_DATA;
            } while(false);

            /** !!! discard rest data */
        }

        // After a failed receive nothing is re-armed, and receiving stays true.
        if (successful) {
            // receive next
            Preconditions.checkNotEmptyFlag(receiving);
            // Cleared first because receiveNext requires it to be false.
            receiving = false;
            receiveNext();
        }
    }
}
