/*
 * Wraps a UDP device in the asynchronous socket base so callers can bind, send and receive
 * datagrams and get completions through a listener. The constructor requires a listener and names
 * the device after it. send and receive run checkThread and forward to the device but return
 * nothing; results arrive later in onOpDone, which passes the success flag, buffer and address to
 * onSend or onRecv.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public class UdpSocketEndpoint extends AsyncSocket {

    private String udpTag(){return LogEx.identityHex(this);}


    public UdpSocketEndpoint(NioListeners.UdpListener c) throws IOException {
        Preconditions.checkTrue("no udp socket listener", c != null);
        mListener = c;
        getUdpDev().setName(mListener.toString());
    }



    /**
     * Unlike the TCP server endpoint, binding here can only fail with a SocketException.
     */
    public void bind(SocketAddress localAddr) throws SocketException {
        checkThread("udp bind");
        getUdpDev().bind3(localAddr);
    }


    /**
     * Completion is not reported here; it arrives through onOpDone as an onSend call.
     */
    public void send(ByteBuffer b, SocketAddress addr) {
        checkThread("udp send");
        getUdpDev().send2(b, addr);
    }


    /**
     * The received datagram and its sender are delivered later through onOpDone as an onRecv call.
     */
    public void receive(ByteBuffer b) {
        checkThread("udp recv");
        getUdpDev().recv(b);
    }


    /**
     * The cast holds only while the device's channel is a DatagramChannel.
     */
    public final DatagramSocket getDatagramSocket() {
        DatagramChannel channel = (DatagramChannel)getUdpDev().getChannel();

        return channel.socket();
    }



    @Override
    NioDev createDev() throws IOException {
        return new NioUdpDev();
    }


    NioUdpDev getUdpDev() {
        return (NioUdpDev)getDev();
    }



    @Override
    void onOpDone(int op, NioDef.NioOpResult r) {

        // Op 4 goes to onSend and op 1 to onRecv; both casts require the device to fill attachment
        // with a ByteBuffer and data with a SocketAddress.
        if(4 == op) {
            mListener.onSend(this, r.isSucc(), (ByteBuffer)r.attachment, (SocketAddress)r.data);
        }else if(1 == op) {
            mListener.onRecv(this, r.isSucc(), (ByteBuffer) r.attachment, (SocketAddress) r.data);
        }else {
            // Any other op code is a failed precondition, which throws only while crash-on-failure
            // is on.
            Preconditions.checkNotEmptyFlag(false);
        }
    }



    private NioListeners.UdpListener mListener;


}
