/*
 * Tests TcpSocket on the NIO loop started by NioControl. Every listener callback is appended to
 * one string, so a test can assert the exact order and result of connect, send and recv.
 * Waits.until runs the main looper, where the results are delivered, until the expected event
 * shows up, and tearDown stops the loop after each test. One case echoes five bytes through a
 * loopback ServerSocket; the other connects to a bound port on which nothing listens.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.RefusedPort;
import com.renretra.tv.lib.ali_tvsharelib.Waits;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TcpSocketTest {
    private final StringBuilder events = new StringBuilder();
    private final NioListeners.TcpListener listener = new NioListeners.TcpListener() {
        @Override
        public void onConnect(TcpSocket endpoint, boolean result) {
            events.append("connect:").append(result).append(';');
        }

        @Override
        public void onSend(TcpSocket endpoint, boolean result, ByteBuffer data) {
            events.append("send:").append(result).append(';');
        }

        @Override
        public void onRecv(TcpSocket endpoint, boolean result, ByteBuffer data) {
            // Only the bytes up to data.position(), the part the receive filled, are turned into
            // text.
            events.append("recv:").append(result).append(':').append(new String(data.array(), 0, data.position())).append(';');
        }
    };

    @After
    public void tearDown() {
        NioControl.stop();
    }

    @Test
    public void connectSendAndReceiveEcho() throws Exception {
        NioControl.start();
        // Port 0 lets the system pick a free loopback port, and a backlog of 1 is enough for the
        // single client.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread echo = new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] b = new byte[5];
                int n = 0;
                while (n < 5) n += in.read(b, n, 5 - n);
                out.write(b);
                out.flush();
                // Blocks until the client closes, keeping the connection open until the echo has
                // been received.
                in.read();
            } catch (Exception ignored) {
            }
        });
        echo.start();

        TcpSocket sock = new TcpSocket(listener);
        sock.connect(new InetSocketAddress("127.0.0.1", server.getLocalPort()));
        Waits.until(() -> events.toString().contains("connect:"));
        sock.send(ByteBuffer.wrap("hello".getBytes()));
        // Asks for exactly five bytes, the length of the echo, so recv reports once the whole word
        // has arrived.
        sock.recv(ByteBuffer.allocate(5), true);
        Waits.until(() -> events.toString().contains("recv:"));
        sock.close();
        server.close();
        assertEquals("connect:true;send:true;recv:true:hello;", events.toString());
    }

    @Test
    public void connectToClosedPortFails() throws Exception {
        NioControl.start();
        TcpSocket sock = new TcpSocket(listener);
        try (RefusedPort port = new RefusedPort()) {
            sock.connect(new InetSocketAddress("127.0.0.1", port.getPort()));
            // The RefusedPort stays bound until the failure is reported, so no other process can
            // start listening on it mid-test.
            Waits.until(() -> events.length() > 0);
        }
        sock.close();
        // Only the failed connect is recorded; closing the socket afterwards adds no callback.
        assertEquals("connect:false;", events.toString());
    }
}
