/*
 * Opens the remote upload entry through MtopApi and parses the response into target.uploadInfo,
 * which later supplies the OSS bucket, object key, endpoint and temporary credentials for the
 * video transfer. Like the other guarded steps, it runs only while the task state is below its
 * own, then reports 3% progress and the stage timing before advancing the state.
 */
package com.gardazo.phone.upload.action.step;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardazo.phone.upload.action.ChainNode;
import com.gardazo.phone.upload.action.UploadStep;
import com.gardazo.phone.upload.config.UploadErrorCodes;
import com.gardazo.phone.upload.helper.Logger2;
import com.gardazo.phone.upload.helper.MtopApi;
import com.gardazo.phone.upload.model.UploadException;
import com.gardazo.phone.upload.model.UploadPayload;
import com.gardazo.phone.upload.model.UploadTask;
import com.gardazo.phone.upload.model.VideoUploadInfo;
import com.gardazo.phone.upload.model.VideoUploadInfoResult;
import com.gardazo.phone.upload.statistics.UploadStatReporter;

/**
 * Chain step: open a remote upload entry and retrieve upload credentials.
 */
public class CreateStep implements UploadStep<VideoUploadInfo> {

    @Override
    public void execute(ChainNode node, UploadTask<VideoUploadInfo> uploadTask) throws Exception {
        if (uploadTask.stateIndex < STATE_CREATE) {
            long phaseStart = System.currentTimeMillis();
            Logger2.logStep("创建上传任务");
            createUpload(uploadTask);
            // The first progress value reported once the remote entry exists.
            uploadTask.taskListener.onProgress(3);
            UploadStatReporter.reportStage(uploadTask, "CREATE");
            uploadTask.createTime = System.currentTimeMillis() - phaseStart;
        }
        node.advanceTo(uploadTask, STATE_CREATE);
    }

    private void createUpload(UploadTask<VideoUploadInfo> uploadTask) throws Exception {
        VideoUploadInfo videoInfo = uploadTask.target;

        UploadPayload payload = MtopApi.createVideo(uploadTask);

        // Empty data fails the stage with the payload's own key and value instead of the generic
        // parse code.
        if (payload.data == null) {
            throw new UploadException("CREATE", "NONE", "MTOP", payload.key, payload.value, "NONE");
        }

        try {
            if (payload.data != null) {
                // The data is serialized back to text and parsed as JSON; a parse error, or a null
                // result that makes the field access throw, is reported as 20005 with the
                // exception text.
                VideoUploadInfoResult info = JSON.parseObject(payload.data.toString(),
                    new TypeReference<VideoUploadInfoResult>() {});
                uploadTask.target.uploadInfo = info.videoUploadInfo;
            }
        } catch (Exception ex) {
            Logger2.logError(Log.getStackTraceString(ex));
            ex.printStackTrace();
            throw new UploadException("CREATE", "NONE", "MTOP", "20005",
                UploadErrorCodes.getErrorMessage("20005"), ex.toString());
        }
    }
}
