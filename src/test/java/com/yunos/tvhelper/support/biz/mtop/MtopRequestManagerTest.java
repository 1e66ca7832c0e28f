/*
 * Tests the mtop request manager against a local gateway server. A request is answered once
 * through the listener, an unknown API fails, a request sent with no network waits until Wi-Fi
 * returns, and a cancelled request gets no callback. DlnaFixture supplies the Wi-Fi state and the
 * until and pass waits. The listener writes each outcome as a string so the checks cover both
 * order and content. tearDown cancels anything still pending for the listener before stopping the
 * fixture and the gateway.
 */
package com.yunos.tvhelper.support.biz.mtop;

import com.gardazo.standin.gateway.GatewayServer;
import com.yunos.tvhelper.support.api.MtopPublic;
import com.yunos.tvhelper.support.api.SupportApi;
import com.yunos.tvhelper.youku.dlna.DlnaFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MtopRequestManagerTest {
    /**
     * Request for the global-config API named by API_NAME and VERSION; checkValidMtopDo returns
     * true unconditionally.
     */
    public static class GlobalConfigReq extends MtopPublic.MtopBaseReq {
        public static final String API_NAME = "mtop.youku.gardazo.gateway.firstPageApi.queryGlobalConfig";
        public static final String VERSION = "1.0";

        @Override
        public boolean checkValidMtopDo() {
            return true;
        }
    }

    /**
     * Same request with an API_NAME the gateway answers with a failure.
     */
    public static class NoSuchReq extends GlobalConfigReq {
        public static final String API_NAME = "mtop.youku.gardazo.gateway.noSuchApi";
        public static final String VERSION = "1.0";
    }

    /**
     * Response type; it is valid only when resultCode is 1, and the success string reports that
     * code.
     */
    public static class ResultResp implements MtopPublic.IMtopDo {
        public int resultCode;

        @Override
        public boolean checkValidMtopDo() {
            return 1 == resultCode;
        }
    }

    private DlnaFixture f;
    private GatewayServer gateway;
    private final List<String> results = new ArrayList<>();
    private final MtopPublic.MtopResultListener<ResultResp> listener = new MtopPublic.MtopResultListener<ResultResp>() {
        @Override
        public void onSuccess(MtopPublic.MtopBaseReq req, ResultResp result, MtopPublic.MtopDataSource from) {
            results.add("ok " + result.resultCode + " " + from);
        }

        @Override
        public void onFailure(MtopPublic.MtopBaseReq req, MtopPublic.MtopErr err) {
            results.add("failed " + err);
        }
    };

    @Before
    public void setUp() throws Exception {
        gateway = GatewayServer.start(0);
        f = new DlnaFixture("Generic Maker");
    }

    @After
    public void tearDown() throws Exception {
        SupportApi.getSupportBiz().getMtopManager().cancelAll(listener);
        f.shutdown();
        gateway.stop();
    }

    @Test
    public void requestsAreAnsweredOnceAndWaitForTheNetwork() throws Exception {
        MtopPublic.MtopManager mtop = SupportApi.getSupportBiz().getMtopManager();
        int seq = mtop.send(new GlobalConfigReq(), ResultResp.class, listener);
        DlnaFixture.until(10, () -> !results.isEmpty());
        assertEquals("ok 1 NETWORK", results.get(0));
        // Once answered, the sequence number is no longer pending.
        assertFalse(mtop.isPending(seq));

        mtop.send(new NoSuchReq(), ResultResp.class, listener);
        DlnaFixture.until(10, () -> results.size() == 2);
        assertTrue(results.get(1), results.get(1).startsWith("failed "));

        // without a network the request waits, and goes out when the network is back
        f.setWifi(null, null);
        seq = mtop.send(new GlobalConfigReq(), ResultResp.class, listener);
        // After a full second without a network, the request is still pending.
        DlnaFixture.pass(1000);
        assertTrue(mtop.isPending(seq));
        // Restoring Wi-Fi sends the waiting request; its answer becomes the third result.
        f.setWifi("home", "00:11:22:33:44:55");
        DlnaFixture.until(10, () -> results.size() == 3);
        assertEquals("ok 1 NETWORK", results.get(2));

        // a cancelled request gets no answer
        seq = mtop.send(new GlobalConfigReq(), ResultResp.class, listener);
        // Cancelled right after sending; a second later there are still only three results.
        mtop.cancel(seq);
        DlnaFixture.pass(1000);
        assertEquals(3, results.size());
    }
}
