/*
 * Sends a small JSON body through NetRequest to a local GatewayServer path that echoes it, fails a
 * chosen number of first requests with 503, and counts every request. setUp starts the server on a
 * free port and registers the handler, and tearDown stops it; each test sets failuresBeforeAnswer
 * before sending. send blocks on the callback's latch, so all retries and the final onResponse or
 * onError2 arrive before the hit count is read. The cookie test parses a header on a NetTask
 * without any server.
 */
package com.gardazo.phone.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardazo.standin.gateway.GatewayServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The plain HTTP path of NetRequest (Net, NetEngine): retries, then the body or an error. */
@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {
    private GatewayServer server;
    /**
     * Written on the server thread and read by the test thread, hence atomic here and volatile for
     * the failure count.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private volatile int failuresBeforeAnswer;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; getBaseUrl gives the address back.
        server = GatewayServer.start(0);
        server.addPath("/plain", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = ("{\"echo\":" + new String(readBody(exchange), StandardCharsets.UTF_8) + "}")
                        .getBytes(StandardCharsets.UTF_8);
                // Hits 1 to failuresBeforeAnswer fail: with 2, the first two get 503 with no body
                // (length -1) and the third gets 200 with the echo, giving the 3 hits checked
                // below.
                boolean fail = hits.incrementAndGet() <= failuresBeforeAnswer;
                exchange.sendResponseHeaders(fail ? 503 : 200, fail ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                if (!fail) {
                    out.write(body);
                }
                out.close();
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Callback send() throws InterruptedException {
        Callback callback = new Callback();
        NetRequest request = new NetRequest(RuntimeEnvironment.getApplication());
        request.setBody("{\"id\":7}");
        request.request(server.getBaseUrl() + "/plain", callback);
        // Ten seconds bounds the wait, so a lost callback fails the test instead of hanging it.
        assertTrue("no answer", callback.done.await(10, TimeUnit.SECONDS));
        return callback;
    }

    @Test
    public void failedAttemptsAreRetriedAndTheBodyArrives() throws Exception {
        failuresBeforeAnswer = 2;
        Callback callback = send();
        assertEquals("{\"echo\":{\"id\":7}}", callback.body);
        assertEquals(3, hits.get());
    }

    @Test
    public void givesUpAfterFiveRetries() throws Exception {
        failuresBeforeAnswer = Integer.MAX_VALUE;
        Callback callback = send();
        assertEquals(-102, callback.error);
        // Six hits are the first attempt plus five retries; onError2 then receives -102.
        assertEquals(6, hits.get());
    }

    @Test
    public void aCookieHeaderKeepsNamesWithoutTheSpaceAndValuesWithTheirEqualsSigns() {
        NetTask task = NetTask.obtain();
        // The value must keep its trailing equals signs, and lang must be found without the space
        // after the semicolon.
        task.parseCookies("sid=YWJj==; lang=zh");
        assertEquals("YWJj==", task.getCookies().get("sid"));
        assertEquals("zh", task.getCookies().get("lang"));
    }

    static class Callback implements NetRequest.ResponseCallback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile String body;
        volatile int error;

        @Override
        public void onError2(int errorCode) {
            error = errorCode;
            done.countDown();
        }

        @Override
        public void onResponse(Map<String, List<String>> headers, byte[] response) {
            body = new String(response, StandardCharsets.UTF_8);
            done.countDown();
        }
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = exchange.getRequestBody().read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
