/*
 * Wraps a server-side TCP device in the asynchronous socket base so callers can bind, start
 * accepting, and have each accepted connection handed to a listener. The constructor requires a
 * listener and names the device after it. bind and accept run checkThread and then forward to
 * getSrvDev, which casts the device from getDev to the NioTcpSrvDev type that createDev builds.
 * Accepted connections come back through onOpDone, which wraps each accepted device in a
 * TcpSocket.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.nio.channels.ServerSocketChannel;

public class TcpServerEndpoint extends AsyncSocket {

    private String srvTag(){return LogEx.identityHex(this);}


    /**
     * A null listener is reported through Preconditions.checkTrue, which throws only while
     * crash-on-failure is on.
     */
    public TcpServerEndpoint(NioListeners.SrvListener l) throws IOException {
        Preconditions.checkTrue("no tcp server socket listener", l != null);
        mListener = l;
        getSrvDev().setName(mListener.toString());
    }


    /**
     * checkThread runs first with a label naming the operation, then the address is passed
     * unchanged to bind2.
     */
    public void bind(SocketAddress localAddr) throws IOException {
        checkThread("tcp server bind");
        getSrvDev().bind2(localAddr);
    }


    /**
     * Nothing is returned here; each accepted connection is reported later through onOpDone.
     */
    public void accept() {
        checkThread("tcp server accept");
        getSrvDev().startAccept();
    }


    /**
     * The cast holds only while the device's channel is a ServerSocketChannel.
     */
    public final ServerSocket getServerSocket() {
        ServerSocketChannel channel = (ServerSocketChannel)getSrvDev().getChannel();
        return channel.socket();
    }



    @Override
    NioDev createDev() throws IOException {
        return new NioTcpSrvDev();
    }


    NioTcpSrvDev getSrvDev() {
        return (NioTcpSrvDev)getDev();
    }



    @Override
    void onOpDone(int op, NioDef.NioOpResult r) {

        // op 16: accepted connection, the device may be null
        if(16 == op) {

            // A null attachment still reaches the listener as onAccept(this, null), so listeners
            // must handle a null socket.
            NioTcpDev dev = (NioTcpDev)r.attachment;
            TcpSocket c = null;
            if(null != dev) {
                c = new TcpSocket(dev);
            }

            mListener.onAccept(this, c);
        }else {
            // Any other op code is a failed precondition, which throws only while crash-on-failure
            // is on and is otherwise just logged.
            Preconditions.checkNotEmptyFlag(false);
        }
    }




    private NioListeners.SrvListener mListener;


}
