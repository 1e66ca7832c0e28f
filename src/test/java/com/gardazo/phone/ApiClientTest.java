/*
 * Checks that ApiClient reports failures through onFailure: a business error keeps the code and
 * message the gateway sent, and a refused connection becomes ERROR_NO_NETWORK. Each test gets its
 * own GatewayServer started with port 0 and stopped afterwards, while the ApiClient singleton is
 * shared and given the Robolectric application each time.
 */
package com.gardazo.phone;

import static org.junit.Assert.assertEquals;

import com.gardazo.phone.request.AuditItemRequest;
import com.gardazo.phone.request.CcodeKeyRequest;
import com.gardazo.phone.result.ContentResult;
import com.gardazo.phone.result.DetailItemResult;
import com.gardazo.phone.result.Result;
import com.gardazo.standin.gateway.GatewayServer;
import com.renretra.tv.lib.ali_tvsharelib.RefusedPort;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ApiClient's error paths: a business error and an unreachable gateway reach onFailure. The calls themselves are tested through the screens. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private GatewayServer gateway;
    private final ApiClient api = ApiClient.getInstance();

    @Before
    public void setUp() throws Exception {
        gateway = GatewayServer.start(0);
        api.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /**
     * Builds a list page request from the audit state, page size and last id as given, with a
     * fixed ccode.
     */
    private static AuditItemRequest page(int auditState, int size, long lastId) {
        AuditItemRequest request = new AuditItemRequest();
        request.ccode = "01010114";
        request.auditState = auditState;
        request.countByPage = size;
        request.id = lastId;
        return request;
    }

    @Test
    public void businessErrorReachesOnFailureWithItsCode() throws Exception {
        CcodeKeyRequest key = new CcodeKeyRequest();
        // A key the gateway answers with business code 2 rather than a detail.
        key.key = 999999;
        Answer<DetailItemResult> detail = new Answer<>();
        api.getVideoDetail(key, detail);
        DetailItemResult missing = detail.failure();
        assertEquals(2, missing.getResultCode());
        assertEquals("内容不存在", missing.getResultMsg());
    }

    @Test
    public void unreachableGatewayIsANetworkFailure() throws Exception {
        // Stops this test's gateway and points the gateway property at a port that refuses
        // connections, so the request cannot connect at all.
        gateway.stop();
        try (RefusedPort closed = new RefusedPort()) {
            System.setProperty(GatewayServer.GATEWAY_PROPERTY, "http://127.0.0.1:" + closed.getPort());
            Answer<ContentResult> answer = new Answer<>();
            api.getVideoList(page(0, 20, 0), answer);
            assertEquals(Result.ERROR_NO_NETWORK, answer.failure().getResultCode());
        } finally {
            // Clearing the property keeps later tests from using the closed port.
            System.clearProperty(GatewayServer.GATEWAY_PROPERTY);
        }
    }
}
