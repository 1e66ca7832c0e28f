/*
 * Runs uploads through controllers made by UploadManager.createController against a local
 * GatewayServer, and checks the failure and cancel results an UploadListener receives. setUp saves
 * the gateway property and starts a server on a free port; tearDown stops it and restores the
 * saved property when there was one. Each test waits on the listener's latch because results
 * arrive off the test thread, then reads the UploadException's stage and code, whether the gateway
 * store got a video with the request's title, and, after a cancel, whether a resume record
 * remains.
 */
package com.gardazo.phone.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaMetadataRetriever;

import com.gardazo.phone.upload.config.UploadSettings;
import com.gardazo.phone.upload.listener.UploadListener;
import com.gardazo.phone.upload.model.UploadException;
import com.gardazo.phone.upload.model.VideoUploadRequest;
import com.gardazo.standin.gateway.GatewayServer;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The engine's error paths, through the controller the app's UploadManager creates. */
@RunWith(RobolectricTestRunner.class)
public class UploadEngineTest {
    private GatewayServer gateway;
    private String previousGateway;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Null if no gateway property was set, in which case tearDown leaves the property as it
        // is.
        previousGateway = System.getProperty(GatewayServer.GATEWAY_PROPERTY);
        gateway = GatewayServer.start(0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        gateway.stop();
        // another test's gateway may still be running: point the SDK back at it
        if (previousGateway != null) {
            System.setProperty(GatewayServer.GATEWAY_PROPERTY, previousGateway);
        }
    }

    /**
     * Writes size random bytes, seeded with size, to a uniquely named .mp4 in the cache dir, and
     * gives Robolectric's metadata retriever a duration of 8000 for that path so the lookup on
     * these bytes returns one.
     */
    private File file(int size) throws Exception {
        File file = new File(app.getCacheDir(), "clip-" + UUID.randomUUID() + ".mp4");
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        return file;
    }

    /**
     * taskId and file are both the path; the title embeds the file name so submitted can find this
     * upload among the gateway's videos.
     */
    private VideoUploadRequest request(File file) {
        VideoUploadRequest request = new VideoUploadRequest();
        request.context = app;
        request.taskId = file.getPath();
        request.file = file.getPath();
        request.title = "engine-" + file.getName();
        request.area = "杭州";
        return request;
    }

    /**
     * Each end callback records its kind and releases the latch; the fields are volatile because
     * the callbacks run off the test thread.
     */
    private static class Events extends UploadListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile String result;
        volatile Exception error;
        volatile boolean transferring;

        @Override
        public void onSuccess(String videoId) {
            result = "success";
            done.countDown();
        }

        @Override
        public void onFailure(Exception e) {
            result = "failure";
            error = e;
            done.countDown();
        }

        @Override
        public void onDelete() {
            result = "deleted";
            done.countDown();
        }
    }

    /**
     * Scans every video in the gateway store for an equal videoTitle; false when none matches.
     */
    private boolean submitted(String title) {
        for (JsonElement e : gateway.getStore().videos()) {
            if (title.equals(e.getAsJsonObject().get("videoTitle").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void emptyFileAndRefusedCreateFail() throws Exception {
        // A zero-byte file with no metadata must fail at stage VALIDATE with code 20001.
        File empty = new File(app.getCacheDir(), "empty.mp4");
        empty.createNewFile();
        Events events = new Events();
        UploadManager.createController(request(empty), events).start();
        assertTrue(events.done.await(10, TimeUnit.SECONDS));
        assertEquals("failure", events.result);
        assertEquals("VALIDATE", ((UploadException) events.error).stage);
        assertEquals("20001", ((UploadException) events.error).realErrorCode);

        // Replaces the create API so it throws a session-expired error; the upload must then fail
        // at CREATE, with the code given the ERROR_MTOP_ prefix, and never reach the store.
        gateway.addApi("mtop.youku.gardazo.gateway.createUploadVideo", (d, srv) -> {
            throw new GatewayServer.GatewayException("FAIL_SYS_SESSION_EXPIRED", "Session过期");
        });
        File file = file(1024);
        events = new Events();
        UploadManager.createController(request(file), events).start();
        assertTrue(events.done.await(10, TimeUnit.SECONDS));
        assertEquals("failure", events.result);
        assertEquals("CREATE", ((UploadException) events.error).stage);
        assertEquals("ERROR_MTOP_FAIL_SYS_SESSION_EXPIRED", ((UploadException) events.error).realErrorCode);
        assertFalse(submitted("engine-" + file.getName()));
    }

    @Test
    public void cancelStopsTheTransferAndKeepsTheResumeRecord() throws Exception {
        // 4 MiB lets the transfer report progress above 10 before it ends.
        File file = file(4 * 1024 * 1024);
        // Array so the anonymous listener can reach the controller, which is only assigned after
        // the listener is built.
        final UploadController[] controller = new UploadController[1];
        Events events = new Events() {
            @Override
            public void onProgress(int progress) {
                // transferring makes the cancel happen once, on the first progress above 10; the
                // callback thread then sleeps 300 ms after cancelling.
                if (progress > 10 && !transferring) {
                    transferring = true;
                    controller[0].cancel();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        controller[0] = UploadManager.createController(request(file), events);
        controller[0].start();
        assertTrue(events.done.await(20, TimeUnit.SECONDS));
        assertEquals("deleted", events.result);
        // After 300 ms more the result must still be deleted, so no late success or failure
        // replaced it.
        Thread.sleep(300);
        assertEquals("deleted", events.result);
        assertFalse(submitted("engine-" + file.getName()));
        // The record dir must still hold at least one file after the cancel.
        String[] records = new File(UploadSettings.ossRecordDir).list();
        assertTrue(records != null && records.length > 0);
    }
}
