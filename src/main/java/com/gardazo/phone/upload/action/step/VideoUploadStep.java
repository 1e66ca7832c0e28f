/*
 * Sends the video file to OSS using the bucket, object key, endpoint and temporary credentials
 * that the create step stored in target.uploadInfo. It skips the transfer once the task state has
 * reached the upload state. super.execute must run before uploadVideo so that the task and client
 * exist. Transfer progress is mapped onto the listener's 10–90% range.
 */
package com.gardazo.phone.upload.action.step;

import com.gardazo.phone.upload.action.BaseOssUploadStep;
import com.gardazo.phone.upload.action.ChainNode;
import com.gardazo.phone.upload.helper.Logger2;
import com.gardazo.phone.upload.model.UploadException;
import com.gardazo.phone.upload.model.UploadTask;
import com.gardazo.phone.upload.model.VideoUploadInfo;
import com.gardazo.phone.upload.statistics.UploadStatReporter;

/**
 * Chain step: transfer the video binary to the remote storage using Alibaba OSS SDK.
 */
public class VideoUploadStep extends BaseOssUploadStep<VideoUploadInfo> {

    @Override
    public void execute(ChainNode node, UploadTask<VideoUploadInfo> uploadTask) throws Exception {
        if (uploadTask.stateIndex < STATE_UPLOAD) {
            long phaseStart = System.currentTimeMillis();
            // Stores the task and builds the client; the credential getters below depend on the
            // task set here.
            super.execute(node, uploadTask);
            Logger2.logStep("视频上传");
            uploadVideo();
            UploadStatReporter.reportSubStage(uploadTask, "UPLOAD", "VIDEO");
            uploadTask.videoTime = System.currentTimeMillis() - phaseStart;
        }
        node.advanceTo(uploadTask, STATE_UPLOAD);
    }

    private void uploadVideo() throws Exception {
        this.upload(task.target.uploadInfo.ossBucket, task.target.uploadInfo.ossObject, task.target.file);
        // The callbacks have already run by now, so a failure carries the code and message
        // recorded in onFailure.
        if (!succeeded) {
            throw new UploadException("UPLOAD", "VIDEO", "OSS", errorCode, "NONE", errorMessage.toString());
        }
    }

    @Override
    public void onProgress(Object request, long currentSize, long totalSize) {
        // The parent call goes first so the speed monitor sees every update.
        super.onProgress(request, currentSize, totalSize);
        // Skips reporting while the total is unknown, which also avoids dividing by zero.
        if (totalSize != 0L) {
            // Map transfer progress onto the 10%..90% range
            int scaledPercent = (int) (currentSize * 80L / totalSize) + 10;
            task.taskListener.onProgress(scaledPercent);
        }
    }

    @Override
    protected String getEndpoint() {
        return task.target.uploadInfo.endpoint;
    }

    @Override
    protected String getAccessKeyId() {
        return task.target.uploadInfo.tempAccessId;
    }

    @Override
    protected String getAccessKeySecret() {
        return task.target.uploadInfo.tempAccessSecret;
    }

    @Override
    protected String getSecurityToken() {
        return task.target.uploadInfo.securityToken;
    }
}
