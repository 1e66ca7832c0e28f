/*
 * Tests YouKuTLogUploader against a GatewayServer started on a free port before each test and
 * stopped after it. The callback set in setUp pushes each upload's success flag into a queue,
 * which the tests poll with a timeout. One case reads the stored upload back from the gateway. The
 * other replaces the upload API with a handler that fails a set number of times, then counts the
 * attempts and checks that each upload carries only its own parameters.
 */
package com.youku.YouKuTLogUploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gardazo.standin.gateway.GatewayServer;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Library code: run on a plain Application, without the app's start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YouKuTLogUploaderTest {

    private GatewayServer gateway;
    /** Calls that reached the log upload API, and how many of the next ones fail. */
    private final List<JsonObject> calls = Collections.synchronizedList(new ArrayList<JsonObject>());
    /**
     * volatile so the gateway's handler sees the value the test sets and the decrements it makes
     * itself.
     */
    private volatile int failuresLeft;
    private final BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        gateway = GatewayServer.start(0);
        YouKuTLogUploader.setCallback((success, errorCode) -> results.add(success));
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void uploadReachesTheGateway() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", "v101");
        YouKuTLogUploader.upload("player", "playError", params, null);
        // poll returns null after 10 s without a result, and assertTrue then fails by unboxing
        // null.
        assertTrue(results.poll(10, TimeUnit.SECONDS));
        // The gateway keeps each upload's data; the params entries appear as top-level fields
        // beside businessType and eventType.
        JsonObject kept = gateway.getStore().logUploads().get(0).getAsJsonObject();
        assertEquals("player", kept.get("businessType").getAsString());
        assertEquals("playError", kept.get("eventType").getAsString());
        assertEquals("v101", kept.get("vid").getAsString());
    }

    @Test
    public void uploadIsRetriedTwice() throws Exception {
        // A busy log service: the next failuresLeft calls fail.
        gateway.addApi("mtop.alibaba.abird.tlog.upload", (data, srv) -> {
            calls.add(data);
            if (failuresLeft > 0) {
                failuresLeft--;
                throw new GatewayServer.GatewayException("FAIL_BIZ_BUSY", "busy");
            }
            return new JsonObject();
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", "v101");
        // Attempts 1 and 2 throw FAIL_BIZ_BUSY and attempt 3 returns, so there are three calls and
        // the upload succeeds.
        failuresLeft = 2;
        YouKuTLogUploader.upload("player", "playError", params, null);
        assertTrue(results.poll(10, TimeUnit.SECONDS));
        assertEquals(3, calls.size());
        assertEquals("player", calls.get(2).get("businessType").getAsString());
        assertEquals("v101", calls.get(2).get("vid").getAsString());

        // The next upload gets its own two retries and none of the earlier parameters.
        calls.clear();
        // Five failures exceed one attempt plus two retries: all three attempts fail, the callback
        // reports false, and two failures are left unused.
        failuresLeft = 5;
        YouKuTLogUploader.upload("upload", "ossError", null, null);
        assertFalse(results.poll(10, TimeUnit.SECONDS));
        assertEquals(3, calls.size());
        assertEquals("ossError", calls.get(0).get("eventType").getAsString());
        // With null params, the body has no vid, so nothing is carried over from the previous
        // upload.
        assertFalse(calls.get(0).has("vid"));
    }
}
