/*
 * Adapts an asynchronous TcpSocket to the Connection base type. Client instances create a socket
 * and connect to a stored address on startConnect, while server instances wrap a socket that was
 * already accepted. Outgoing calls for timeout, connect, send and receive are forwarded to the
 * socket. Socket callbacks come back through one inner listener, which re-reports them to the
 * inherited listener with this connection as the source. After reset releases the socket, the
 * forwarding methods must not be called.
 */
package com.renretra.tv.lib.ali_tvidclib.conn;

import com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock.NioListeners;
import com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock.TcpSocket;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * Connection base on TcpSocket
 *
 */
public class IdcConnection2 extends Connection {
    /** Constructor for client side */
    public IdcConnection2(SocketAddress address) throws IOException {
        // The socket is created with the inner listener attached but stays unconnected until
        // startConnect uses the stored address.
        this.socket = new TcpSocket(listener2);
        this.address = address;
    }

    /**
     * Constructor for server side, wraps an already accepted socket
     * */
    public IdcConnection2(TcpSocket sock) {
        Preconditions.checkNotEmptyFlag(sock != null);

        this.socket = sock;
        // Re-points the accepted socket's callbacks at this connection; address is left null,
        // which is what isAccepted tests.
        this.socket.setListener(listener2);
    }

    @Override
    void reset() {
        if (socket != null) {
            TcpSocket sock = socket;
            // The field is cleared before closing, so a repeated reset finds null and does
            // nothing.
            socket = null;
            sock.close();
        }

        address = null;
    }

    @Override
    public boolean isAccepted() {
        // True for an instance built by the server-side constructor, and also after reset has
        // cleared the address.
        return address == null;
    }

    @Override
    public void setTimeout(int milliseconds) {
        // Every forwarding method dereferences socket directly, so none of them may run after
        // reset.
        socket.setTimeout(milliseconds);
    }

    @Override
    public void startConnect() {
        socket.connect(address);
    }

    @Override
    public void send(ByteBuffer buffer) {
        socket.send(buffer);
    }

    @Override
    public void recv(ByteBuffer buffer, boolean exactly) {
        socket.recv(buffer, exactly);
    }

    @Override
    public String getPeer() {
        // Reads the remote address from the plain socket under the TcpSocket and returns its
        // string form.
        return socket.getSocket().getRemoteSocketAddress().toString();
    }

    // ---------------------------------------------------------------------

    private String tag() {return LogEx.tag(this);}


    private TcpSocket socket;

    private SocketAddress address;

    /**
     * Each callback first checks that an inherited listener is set, then passes this connection in
     * place of the raw TcpSocket.
     */
    private NioListeners.TcpListener listener2 = new NioListeners.TcpListener() {
        @Override
        public void onConnect(TcpSocket sock, boolean successful) {
            Preconditions.checkTrue("no idc sock listener", listener != null);

            listener.onConnected(IdcConnection2.this, successful);
        }

        @Override
        public void onSend(TcpSocket sock, boolean successful, ByteBuffer pmData) {
            Preconditions.checkTrue("no idc sock listener", listener != null);

            listener.onSent(IdcConnection2.this, successful, pmData);
        }

        @Override
        public void onRecv(TcpSocket sock, boolean successful, ByteBuffer pmData) {
            Preconditions.checkTrue("no idc sock listener", listener != null);

            listener.onRecv(IdcConnection2.this, successful, pmData);
        }
    };
}
