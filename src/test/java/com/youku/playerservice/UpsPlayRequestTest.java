/*
 * Sends UPS lookups through the request classes straight to the test gateway and checks what
 * reaches the callback. The cases are a video with no streams (code 28001), a failing path tried
 * twice before a network error, and a service built without player parameters that reports no
 * failure. load builds one request per call with the given UPS base URL. It then waits through
 * PlayerTestSupport.await until either callback field is set.
 */
package com.youku.playerservice;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.data.request.VideoUrlCallback;
import com.youku.playerservice.data.request.service.UpsRequestService;
import com.youku.playerservice.event.PlayEvent;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.upsplayer.UpsClient;
import com.youku.upsplayer.error.UpsError;
import com.youku.upsplayer.request.PlayVideoInfo;
import com.youku.upsplayer.request.UpsRequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * How the UPS request reports what the service answers: the error node, an answer without
 * streams, and a failing service (tried once per configured timeout).
 */
@RunWith(RobolectricTestRunner.class)
public class UpsPlayRequestTest {

    private final PlayerTestSupport support = new PlayerTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Keeps the last success or failure. A DRM error sets neither field, so a load that ended that
     * way would make the await fail at its time limit.
     */
    private static class Result implements PlayRequest.Callback {
        PlayerVideoInfo info;
        PlayEvent failure;

        @Override
        public void onSuccess(PlayerVideoInfo playInfo) {
            info = playInfo;
        }

        @Override
        public void onFailed(PlayEvent error) {
            failure = error;
        }

        @Override
        public void onDrmError(UpsError error) {
        }
    }

    private Result load(String upsUrl, String vid) throws Exception {
        PlayerParams config = new PlayerParams().setUpsUrl(upsUrl);
        final Result result = new Result();
        new UpsPlayRequest(RuntimeEnvironment.getApplication(), config, new PlayTimeTracker())
                .load(new PlayParams().setVideoId(vid), result);
        // Polls until one side is set; only one callback is expected per load.
        PlayerTestSupport.await(() -> result.info != null || result.failure != null);
        return result;
    }

    @Test
    public void upsErrorHandling() throws Exception {
        // The gateway's base URL serves as the UPS base; the broken case below adds a path prefix
        // to it.
        String ups = support.gateway.getBaseUrl();

        // a video without streams
        JsonObject video = new JsonObject();
        video.addProperty("id", 900);
        video.addProperty("youkuVid", "v900");
        video.addProperty("videoDuration", 10);
        // Added to the gateway's store before the load, so the lookup finds the video but no
        // stream for it.
        support.gateway.getStore().videos().add(video);
        Result noStream = load(ups, "v900");
        assertNull(noStream.info);
        assertEquals(28001, noStream.failure.getErrorCode());

        // a failing service: one try per "ups_retry" timeout (5000,30000), then a network error
        final AtomicInteger tries = new AtomicInteger();
        // Registered under /broken/ups/get.json, so a base URL ending in /broken sends the lookup
        // here and not to the normal handler.
        support.gateway.addPath("/broken/ups/get.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                tries.incrementAndGet();
                // Status 500 with length -1, which sends no response body; each call counts as one
                // try.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        Result broken = load(ups + "/broken", "v101");
        assertEquals(UpsClient.ERROR_NETWORK, broken.failure.getErrorCode());
        // Exactly two tries; any extra retry would raise the count.
        assertEquals(2, tries.get());
    }

    @Test
    public void aServiceBuiltWithoutAPlayerConfigAsksTheUpsItIsSetTo() throws Exception {
        PlayVideoInfo request = new PlayVideoInfo();
        request.vid = "v101";
        final Result result = new Result();
        // Null in place of the player parameters. The test only checks that the callback gets
        // video info and not a stream event; onError is ignored, just as onDrmError is in Result.
        new UpsRequestService(RuntimeEnvironment.getApplication(), new PlayTimeTracker(), null).requestVideoUrl(
                request, new HashMap<String, String>(), new UpsRequestParams(),
                new PlayerVideoInfo(new PlayParams().setVideoId("v101")), new VideoUrlCallback() {
                    @Override
                    public void onVideoInfo(PlayerVideoInfo playerVideoInfo) {
                        result.info = playerVideoInfo;
                    }

                    @Override
                    public void onStreamInfo(PlayEvent event) {
                        result.failure = event;
                    }

                    @Override
                    public void onError(UpsError upsError) {
                    }
                }, "normal_load");
        // Same wait as in load; a null failure then means onVideoInfo fired.
        PlayerTestSupport.await(() -> result.info != null || result.failure != null);
        assertNull(result.failure);
    }
}
