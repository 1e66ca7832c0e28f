/*
 * Tests NetworkRequest against an HttpServer on a loopback port with three handlers. /feed serves
 * an etag and records the cookie and User-Agent. /time is a signed API whose clock runs ahead and
 * refuses stale request times. /expired refuses every request time. run builds an HttpIntent,
 * executes it and idles the main looper until a callback sets done. Each handler records what it
 * saw in seen, which the tests compare request by request. setUp resets the static
 * HttpUtils.timeOffset, so a correction learned in one test does not carry into the next.
 */
package com.youku.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.youku.network.util.HttpUtils;
import com.youku.oneplayer.PlayerUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The client's context and User-Agent come from the app's start-up.
@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {

    /**
     * In seconds: the handlers add it to System.currentTimeMillis() / 1000.
     */
    private static final long SERVER_AHEAD = 1000;

    private HttpServer server;
    private String base;
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws IOException {
        HttpUtils.timeOffset = 0;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A feed with etag "v1": answers 304 to a request that holds it.
        server.createContext("/feed", ex -> {
            String tag = ex.getRequestHeaders().getFirst("If-None-Match");
            seen.add("feed tag=" + tag + " cookie=" + ex.getRequestHeaders().getFirst("Cookie")
                    + " agent=" + ex.getRequestHeaders().getFirst("User-Agent"));
            // Only the exact tag "v1" gets a 304. A request with no If-None-Match gets 200, the
            // body and the Etag header.
            if ("v1".equals(tag)) {
                reply(ex, 304, null);
            } else {
                ex.getResponseHeaders().set("Etag", "v1");
                reply(ex, 200, "{\"n\":1}");
            }
        });
        // A signed API whose clock runs SERVER_AHEAD seconds ahead: a request time more than a
        // minute off is refused with 410 and the server's time.
        server.createContext("/time", ex -> {
            long now = System.currentTimeMillis() / 1000 + SERVER_AHEAD;
            String q = ex.getRequestURI().getQuery();
            // Takes everything after "t=" to the end of the query, so t must be the last
            // parameter; for example, "t=1000" parses as 1000.
            long t = Long.parseLong(q.substring(q.indexOf("t=") + 2));
            seen.add("time t=" + t);
            // If the client sends t = N while the server's time is N + 1000, the difference of
            // 1000 exceeds 60. The reply is then 410 with the body "N+1000.5", a fractional server
            // time the client must parse.
            if (Math.abs(t - now) > 60) {
                reply(ex, 410, now + ".5");
            } else {
                reply(ex, 200, "{\"ok\":true}");
            }
        });
        server.createContext("/expired", ex -> {
            seen.add("expired");
            // Always answers 410 with the server time, so even a corrected request time is refused
            // again.
            reply(ex, 410, String.valueOf(System.currentTimeMillis() / 1000 + SERVER_AHEAD));
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void etagCacheAndCookie() {
        Result first = run(base + "/feed", true);
        assertEquals("{\"n\":1}", first.body);

        // The second request sends the stored etag and the cookie, gets 304 and answers the cache.
        Result second = run(base + "/feed", true);
        assertEquals("{\"n\":1}", second.body);
        // The 304 reaches the callback as the status code, while the body comes from the cached
        // 200 response.
        assertEquals(304, second.status);
        String agent = PlayerUtils.getUserAgent(RuntimeEnvironment.getApplication());
        // The first request carries no tag and the second carries the stored "v1". Both carry the
        // cookie set in run and the agent PlayerUtils builds for the application.
        assertEquals("feed tag=null cookie=uid=7 agent=" + agent, seen.get(0));
        assertEquals("feed tag=v1 cookie=uid=7 agent=" + agent, seen.get(1));
    }

    @Test
    public void expiredTimeIsCorrectedOnce() {
        long now = System.currentTimeMillis() / 1000;
        Result r = run(base + "/time?t=" + now, false);
        assertEquals("{\"ok\":true}", r.body);
        // One 410 is followed by a retry with the corrected time. timeOffset ends within one
        // second of SERVER_AHEAD, which allows for a second boundary crossed between the two
        // clocks, and the server saw exactly two requests.
        assertTrue(Math.abs(HttpUtils.timeOffset - SERVER_AHEAD) <= 1);
        assertEquals(2, seen.size());

        // A server that refuses every time gets one retry, then the request fails.
        seen.clear();
        Result refused = run(base + "/expired?t=" + now, false);
        assertEquals(NetworkRequestApi.FLAG_FAILED, refused.errorState);
        // The first request and the single retry both reached the server; the second refusal
        // becomes an onError with FLAG_FAILED instead of a further retry.
        assertEquals(2, seen.size());
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer there is no body, as the 304 reply needs.
        ex.sendResponseHeaders(code, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
        ex.close();
    }

    private static class Result {
        /**
         * Set by the callbacks and polled by the wait loop in run, so it is volatile.
         */
        volatile boolean done;
        String body;
        int status;
        int errorState;
    }

    private Result run(String url, boolean cache) {
        HttpIntent intent = new HttpIntent();
        intent.putExtra("uri", url);
        intent.putExtra("method", "GET");
        // is_cache_data turns on the etag cache that the /feed test relies on; the /time requests
        // pass false.
        intent.putExtra("is_cache_data", cache);
        intent.putExtra("cookie", "uid=7");
        final Result result = new Result();
        new NetworkRequest().execute(intent, new NetworkRequestApi.RequestCallback() {
            @Override
            public void handleResult(NetworkRequestApi request) {
                result.body = request.getBody();
                result.status = request.getStatusCode();
                result.done = true;
            }

            @Override
            public void onError(int resultState, String errorMessage) {
                result.errorState = resultState;
                result.done = true;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper so callbacks posted to it can run. The loop gives up after 10 s,
        // and the assert below names the URL that went unanswered.
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("no answer from " + url, result.done);
        return result;
    }
}
