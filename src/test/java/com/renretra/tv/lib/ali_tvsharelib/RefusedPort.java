package com.renretra.tv.lib.ali_tvsharelib;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A loopback port where nothing listens, held until close: a socket bound without SO_REUSEADDR
 * that never listens, so connects to it are refused and no server (of this or another process)
 * can take the port meanwhile, as it could one read from a closed ServerSocket.
 */
public class RefusedPort implements Closeable {
    private final Socket socket = new Socket();

    public RefusedPort() throws IOException {
        socket.setReuseAddress(false);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    @Override
    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
