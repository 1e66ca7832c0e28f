/*
 * Tests MtopCall wrapped in GuardedCall against a local GatewayServer. detailCall builds a
 * NetworkRequest3 for the videoDetail API with a JSON key, init binds it to the call, and execute,
 * enqueue or enqueueOnMain sends it. NetworkSettings.enabled is static, so setUp and tearDown both
 * set it to true and the switched-off case cannot leak into other tests. The cases check sync and
 * async results and the AppMonitor record, an unknown API's error code, and the answer given while
 * networking is off.
 */
package com.youku.network.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.gardazo.standin.gateway.GatewayServer;
import com.youku.network.NetworkRequest3;
import com.youku.network.NetworkResponse;
import com.youku.network.NetworkSettings;
import com.youku.network.ResponseListener;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Library code: run on a plain Application, without the app's start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtopCallTest {

    private GatewayServer gateway;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayServer.start(0);
        NetworkSettings.enabled = true;
    }

    @After
    public void tearDown() {
        gateway.stop();
        NetworkSettings.enabled = true;
    }

    private static GuardedCall detailCall(long key) {
        NetworkRequest3 request = NetworkRequest3.create();
        request.setApiName("mtop.youku.gardazo.gateway.videoApi.videoDetail");
        request.setApiVersion("1.0");
        // The key selects the gateway's video entry; every test here uses 101, whose title is
        // asserted below.
        request.setDataJson("{\"key\":" + key + "}");
        GuardedCall call = new GuardedCall(new MtopCall());
        // Each call here is given its request through init before execute or enqueue.
        call.init(request);
        return call;
    }

    private static String title(NetworkResponse response) throws Exception {
        // Decodes the raw response bytes as UTF-8 JSON and walks down data, then videoAppDto, to
        // videoTitle.
        JSONObject body = new JSONObject(new String(response.getData(), StandardCharsets.UTF_8));
        return body.getJSONObject("data").getJSONObject("videoAppDto").getString("videoTitle");
    }

    @Test
    public void syncAndAsyncCallsReachTheGateway() throws Exception {
        // Clears earlier records, so the last record read below comes from this test's calls.
        AppMonitor.clearRecords();
        NetworkResponse sync = detailCall(101).execute();
        assertTrue(sync.isSuccess());
        assertEquals("黄山日出", title(sync));

        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<NetworkResponse> async = new AtomicReference<>();
        detailCall(101).enqueue(new ResponseListener() {
            @Override
            public void onResponse(NetworkResponse response) {
                async.set(response);
                done.countDown();
            }
        });
        // The latch waits up to 10 s for enqueue's answer; on timeout, await returns false and the
        // assert fails.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(async.get().isSuccess());
        assertEquals("黄山日出", title(async.get()));

        // The mtop strategy reported each call's outcome under the api's name.
        AppMonitor.Record last = AppMonitor.getRecords().get(AppMonitor.getRecords().size() - 1);
        assertEquals("http_stat", last.module);
        assertEquals("SUCCESS", ((com.alibaba.mtl.appmonitor.model.DimensionValueSet) last.first).getMap().get("state"));
    }

    @Test
    public void unknownApiFailsAndSwitchOffAnswersWithoutRequest() throws Exception {
        NetworkRequest3 request = NetworkRequest3.create();
        request.setApiName("mtop.youku.gardazo.gateway.noSuchApi");
        request.setApiVersion("1.0");
        GuardedCall call = new GuardedCall(new MtopCall());
        call.init(request);
        NetworkResponse failed = call.execute();
        assertFalse(failed.isSuccess());
        // The gateway's not-found code comes back as the retCode of the mtop response.
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", failed.getMtopResponse().getRetCode());

        NetworkSettings.enabled = false;
        // With networking switched off, the call answers at once with error -3001, a message and
        // no mtop response.
        NetworkResponse off = detailCall(101).execute();
        assertEquals(-3001, off.getErrorCode());
        assertFalse(off.isSuccess());
        assertEquals(null, off.getMtopResponse());
        assertNotNull(off.getErrorMessage());

        // enqueueOnMain answers on the main thread, also when asked from another thread
        final AtomicReference<Boolean> onMain = new AtomicReference<>();
        // enqueueOnMain is called from a thread other than the main one, and the callback records
        // whether it runs on the main looper.
        Thread caller = new Thread(() -> detailCall(101).enqueueOnMain(
                response -> onMain.set(Looper.myLooper() == Looper.getMainLooper())));
        caller.start();
        caller.join();
        // The caller thread has finished; idling the main looper runs what was posted to it before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, onMain.get());
    }
}
