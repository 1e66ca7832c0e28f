/*
 * Drives UploadManager end to end against a local GatewayServer: a picked file and a draft marked
 * as uploading go through startUpload, and a Recorder listener collects progress and the final
 * result. The success test then checks that the draft is gone, the progress sequence, the stored
 * video's fields and the bytes kept on the gateway. The failure test deletes the file mid-upload
 * and checks that the draft is kept with its new type and status. Both wait on the listener's
 * latch, then poll the draft table, since draft changes can land after the listener is told.
 */
package com.gardazo.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaMetadataRetriever;

import com.gardazo.phone.db.DraftDbHelper;
import com.gardazo.phone.result.UploadObjectInfo;
import com.gardazo.phone.upload.model.VideoUploadRequest;
import com.gardazo.standin.gateway.GatewayServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    private GatewayServer gateway;
    private String previousGateway;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Saved before this test's gateway starts, so tearDown can restore it.
        previousGateway = System.getProperty(GatewayServer.GATEWAY_PROPERTY);
        gateway = GatewayServer.start(0);
        app = RuntimeEnvironment.getApplication();
        UploadManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        UploadManager.getInstance().reset();
        gateway.stop();
        // another test's gateway may still be running: point the SDK back at it
        if (previousGateway != null) {
            System.setProperty(GatewayServer.GATEWAY_PROPERTY, previousGateway);
        }
    }

    /** A picked video file of the size given, with the duration the picker's metadata shows. */
    public static File videoFile(Application app, int size) throws Exception {
        // A random file name keeps files from separate calls apart; seeding Random with the size
        // makes equal sizes give equal bytes.
        File file = new File(app.getCacheDir(), "clip-" + UUID.randomUUID() + ".mp4");
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // Robolectric's metadata retriever then reports 12000 ms, 12 s, for this path.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        return file;
    }

    private VideoUploadRequest request(File file, UploadObjectInfo draft) {
        VideoUploadRequest request = new VideoUploadRequest();
        request.context = app;
        // The file path doubles as the task id.
        request.taskId = file.getPath();
        request.file = file.getPath();
        request.title = "河边的日落";
        request.description = "傍晚在河边拍的";
        request.areaType = 1;
        request.area = "杭州";
        request.date = 1700000000000L;
        request.name = "张三";
        request.contact = "13800000000";
        request.price = 12.5f;
        request.webDisk = "https://pan.example/abc";
        request.uploadObjectInfo = draft;
        return request;
    }

    /**
     * Progress sits in a copy-on-write list and success in a volatile field because the manager
     * calls back on other threads while the test thread reads; the latch opens on the first of
     * success or failure, and success stays null until then.
     */
    private static class Recorder implements UploadManager.UploadListener {
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        volatile Boolean success;

        @Override
        public void onSuccess() {
            success = true;
            done.countDown();
        }

        @Override
        public void onProgress(int precent) {
            progress.add(precent);
        }

        @Override
        public void onFailure() {
            success = false;
            done.countDown();
        }
    }

    /**
     * Saves a draft with type 1 and status 2 under a fresh user id and uuid, so the draft queries
     * see only this test's row.
     */
    private UploadObjectInfo uploadingDraft(File file) {
        UploadObjectInfo info = new UploadObjectInfo();
        info.mTitle = "河边的日落";
        info.mVideoPath = file.getPath();
        info.mContentType = 1;
        info.mType = 1;
        info.mStatus = 2;
        info.mPrice = 12.5;
        info.mUserId = "u-" + UUID.randomUUID();
        info.mUUID = UUID.randomUUID().toString();
        DraftDbHelper.getInstance(app).saveDraft(info);
        return info;
    }

    @Test
    public void videoGoesUpThroughCreateOssAndSubmitAndShowsInMyContent() throws Exception {
        File file = videoFile(app, 700 * 1024);
        UploadObjectInfo draft = uploadingDraft(file);
        Recorder recorder = new Recorder();
        UploadManager.getInstance().addListener(recorder);
        UploadManager.getInstance().startUpload(request(file, draft));
        // Twenty seconds for the whole upload; the assert fails if neither callback came.
        assertTrue(recorder.done.await(20, TimeUnit.SECONDS));
        // success removes the "uploading" draft by its uuid, after telling the listeners
        for (int i = 0; i < 50 && DraftDbHelper.getInstance(app).getDraftById(draft.mId) != null; i++) {
            // Polls at most 50 times 100 ms, about 5 s, for the draft to disappear.
            Thread.sleep(100);
        }
        UploadManager.getInstance().removeListener(recorder);
        assertEquals(null, DraftDbHelper.getInstance(app).getDraftById(draft.mId));
        assertEquals(Boolean.TRUE, recorder.success);
        // The first report is 3, some report lies strictly between 10 and 90, and the last is 100.
        assertEquals(3, (int) recorder.progress.get(0));
        assertTrue(recorder.progress.stream().anyMatch(p -> p > 10 && p < 90));
        assertEquals(100, (int) recorder.progress.get(recorder.progress.size() - 1));

        JsonObject video = null;
        // Finds the uploaded video among the gateway store's videos by its title; if several
        // match, the last one wins.
        for (JsonElement e : gateway.getStore().videos()) {
            if ("河边的日落".equals(e.getAsJsonObject().get("videoTitle").getAsString())) {
                video = e.getAsJsonObject();
            }
        }
        assertNotNull(video);
        assertEquals("杭州", video.get("shootPlace").getAsString());
        assertEquals(1700000000000L, video.get("shootTime").getAsLong());
        assertEquals(12.5, video.get("expectedRemuneration").getAsDouble(), 0.001);
        // The bytes fetched back from the gateway's OSS path under the video's videoFile name must
        // equal the picked file.
        assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()),
                get(gateway.getBaseUrl() + "/oss/gardazo/" + video.get("videoFile").getAsString()));
    }

    @Test
    public void failedUploadIsKeptAsDraft() throws Exception {
        final File file = videoFile(app, 64 * 1024);
        UploadObjectInfo draft = uploadingDraft(file);
        // Overrides onProgress while keeping the recording, to act on the report of 3.
        Recorder recorder = new Recorder() {
            @Override
            public void onProgress(int precent) {
                super.onProgress(precent);
                if (precent == 3) {
                    // the file goes away between create and the OSS transfer
                    file.delete();
                }
            }
        };
        UploadManager.getInstance().addListener(recorder);
        UploadManager.getInstance().startUpload(request(file, draft));
        assertTrue(recorder.done.await(20, TimeUnit.SECONDS));
        UploadObjectInfo saved = null;
        for (int i = 0; i < 50; i++) {
            saved = DraftDbHelper.getInstance(app).getDraftById(draft.mId);
            // Polls up to about 5 s until the draft has been rewritten with type 2.
            if (saved != null && saved.mType == 2) {
                break;
            }
            Thread.sleep(100);
        }
        UploadManager.getInstance().removeListener(recorder);
        assertEquals(Boolean.FALSE, recorder.success);
        assertNotNull(saved);
        assertEquals(2, saved.mType);
        assertEquals(1, saved.mStatus);
        assertEquals(12.5, saved.mPrice, 0.001);
        // Exactly one draft is listed for this test's user with the arguments 1 and 2.
        assertEquals(1, DraftDbHelper.getInstance(app).listDrafts(draft.mUserId, 1, 2).size());
    }

    public static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop; each chunk read is appended
            // whole.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
