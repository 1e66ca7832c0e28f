/*
 * Makes the final remote call of the chain. Unless the task has already reached the complete
 * state, it submits the video through MtopApi, tells the listener 100% and success, reports the
 * stage and records its duration. It then advances the state so that a rerun of the chain skips
 * the call.
 */
package com.gardazo.phone.upload.action.step;

import android.util.Log;

import com.gardazo.phone.upload.action.ChainNode;
import com.gardazo.phone.upload.action.UploadStep;
import com.gardazo.phone.upload.config.UploadErrorCodes;
import com.gardazo.phone.upload.helper.Logger2;
import com.gardazo.phone.upload.helper.MtopApi;
import com.gardazo.phone.upload.model.UploadException;
import com.gardazo.phone.upload.model.UploadPayload;
import com.gardazo.phone.upload.model.UploadTask;
import com.gardazo.phone.upload.model.VideoUploadInfo;
import com.gardazo.phone.upload.statistics.UploadStatReporter;

/**
 * Chain step: mark the upload as complete in the remote service.
 */
public class CompleteStep implements UploadStep<VideoUploadInfo> {

    @Override
    public void execute(ChainNode node, UploadTask<VideoUploadInfo> uploadTask) throws Exception {
        // A task resumed at or past this state skips the remote call but still continues down the
        // chain.
        if (uploadTask.stateIndex < STATE_COMPLETE) {
            long phaseStart = System.currentTimeMillis();
            Logger2.logStep("完成上传");
            completeUpload(uploadTask);
            UploadStatReporter.reportStage(uploadTask, "COMPLETE");
            uploadTask.completeTime = System.currentTimeMillis() - phaseStart;
        }
        node.advanceTo(uploadTask, STATE_COMPLETE);
    }

    private void completeUpload(UploadTask<VideoUploadInfo> uploadTask) throws Exception {
        VideoUploadInfo videoInfo = uploadTask.target;

        UploadPayload payload = MtopApi.submitVideo(uploadTask);

        // A response without data fails the stage with the payload's key and value as error code
        // and message.
        if (payload.data == null) {
            throw new UploadException("COMPLETE", "NONE", "MTOP", payload.key, payload.value, "NONE");
        }

        // A listener that throws is turned into a 20005 failure, so a fault in the callback fails
        // the step even though the remote submit succeeded.
        try {
            uploadTask.taskListener.onProgress(100);
            uploadTask.taskListener.onSuccess();
        } catch (Exception ex) {
            Logger2.logError(Log.getStackTraceString(ex));
            ex.printStackTrace();
            throw new UploadException("COMPLETE", "NONE", "MTOP", "20005",
                UploadErrorCodes.getErrorMessage("20005"), ex.toString());
        }
    }
}
