/*
 * Checks the local video before every upload run; unlike the other steps it has no state guard, so
 * it always executes. It resets the timings, records the file length, derived names, a content
 * hash and the duration, and fails with a specific code for each check. A hash that differs from
 * the one stored on the task resets the state to -1, which makes every guarded later step run
 * again instead of resuming.
 */
package com.gardazo.phone.upload.action.step;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.gardazo.phone.upload.action.ChainNode;
import com.gardazo.phone.upload.action.UploadStep;
import com.gardazo.phone.upload.config.UploadErrorCodes;
import com.gardazo.phone.upload.helper.Logger2;
import com.gardazo.phone.upload.model.UploadException;
import com.gardazo.phone.upload.model.UploadTask;
import com.gardazo.phone.upload.model.VideoUploadRequest;
import com.gardazo.phone.upload.statistics.UploadStatReporter;

/**
 * Chain step: validate the physical file before starting the upload flow.
 */
public class ValidateStep implements UploadStep<VideoUploadRequest> {

    @Override
    public void execute(ChainNode node, UploadTask<VideoUploadRequest> uploadTask) throws Exception {
        Logger2.logStep("文件检验");
        // Timings are cleared on each run so a resumed task does not carry durations from an
        // earlier attempt.
        uploadTask.resetTimings();
        long phaseStart = System.currentTimeMillis();
        validateFile(uploadTask);
        UploadStatReporter.reportStage(uploadTask, "VALIDATE");
        uploadTask.validateTime = System.currentTimeMillis() - phaseStart;
        // advanceTo only raises the state, so after a reset to -1 this moves it to 0, while a
        // resumed task keeps its higher state.
        node.advanceTo(uploadTask, STATE_VALIDATE);
    }

    private void validateFile(UploadTask<VideoUploadRequest> uploadTask) throws Exception {
        VideoUploadRequest request = uploadTask.target;
        String videoPath = request.file;

        try {
            long fileLength = Logger2.getFileSize(videoPath);
            // Any exception from reading the size, as well as a zero or negative size, is reported
            // as 20001.
            if (fileLength <= 0) {
                throw new Exception("Upload file error, videoLength:" + fileLength);
            }
            uploadTask.endTime = fileLength;
            uploadTask.uploadedBytes = fileLength;
            // For "/sdcard/a/clip.mp4", videoPath becomes "clip.mp4" and gifPath becomes "mp4"; if
            // there is no dot, lastIndexOf returns -1 and gifPath gets the whole path.
            uploadTask.videoPath = videoPath.substring(videoPath.lastIndexOf("/") + 1);
            uploadTask.gifPath = videoPath.substring(videoPath.lastIndexOf(".") + 1);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new UploadException("VALIDATE", "NONE", "APP", "20001",
                UploadErrorCodes.getErrorMessage("20001"), ex.toString());
        }

        System.currentTimeMillis();
        String fileHash = Logger2.getFileHash(videoPath);

        // On the first run no hash is stored yet, so nothing is reset; a stored hash that no
        // longer matches means the file changed and the upload restarts from scratch.
        if (!TextUtils.isEmpty(uploadTask.firstSnapshotPath) && !uploadTask.firstSnapshotPath.equals(fileHash)) {
            uploadTask.stateIndex = -1;
            Logger2.logStep("文件变更，重新上传");
        }
        // The hash is stored before the empty check, so an empty hash clears the stored value
        // before the step fails with 20002.
        uploadTask.firstSnapshotPath = fileHash;

        if (TextUtils.isEmpty(fileHash)) {
            throw new UploadException("VALIDATE", "NONE", "APP", "20002",
                UploadErrorCodes.getErrorMessage("20002"), null);
        }

        // The duration is in whole seconds, so a clip shorter than 1000 ms yields 0 and fails with
        // 20008.
        uploadTask.videoDuration = getVideoDuration(videoPath);
        if (uploadTask.videoDuration <= 0) {
            throw new UploadException("VALIDATE", "NONE", "APP", "20008",
                UploadErrorCodes.getErrorMessage("20008"), null);
        }
    }

    /**
     * Returns 0 when the metadata is missing or any exception occurs; otherwise it truncates
     * milliseconds to seconds, so 2500 ms gives 2.
     */
    private long getVideoDuration(String videoPath) {
        long videoDurationMs = 0L;
        long videoDurationS = 0L;
        MediaMetadataRetriever mediaRetriever = null;
        try {
            mediaRetriever = new MediaMetadataRetriever();
            mediaRetriever.setDataSource(videoPath);
            String metaValue = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(metaValue)) {
                videoDurationMs = Long.parseLong(metaValue);
            }
            if (videoDurationMs > 0) {
                videoDurationS = videoDurationMs / 1000L;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The retriever is released whether or not extraction threw, and an error during
            // release is only printed.
            if (mediaRetriever != null) {
                try {
                    mediaRetriever.release();
                } catch (Exception releaseEx) {
                    releaseEx.printStackTrace();
                }
            }
        }
        return videoDurationS;
    }
}
