/*
 * Turns an UploadTask into an UploadStat and queues it for reporting. The two stage helpers fill
 * the unused fields with "NONE". reportStat acts only when the task's target is a VideoUploadInfo,
 * and it catches any Exception and prints its stack trace. buildStat copies identifiers and
 * timings from the task and request, then calls report.
 */
package com.gardazo.phone.upload.statistics;

import com.gardazo.phone.upload.config.UploadSettings;
import com.gardazo.phone.upload.helper.Logger2;
import com.gardazo.phone.upload.model.UploadTask;
import com.gardazo.phone.upload.model.VideoUploadInfo;

public class UploadStatReporter {

    public static void reportStage(UploadTask task, String stage) {
        reportStat(task, stage, "NONE", "NONE", "NONE", "NONE", "NONE");
    }

    /**
     * Same as reportStage, but it also records the subStage label.
     */
    public static void reportSubStage(UploadTask task, String stage, String subStage) {
        reportStat(task, stage, subStage, "NONE", "NONE", "NONE", "NONE");
    }

    /**
     * An Exception is caught and printed, so a failing statistic does not reach the upload code
     * that calls this. Any other target type reports nothing.
     */
    public static void reportStat(UploadTask task, String stage, String subStage,
                                  String errorSource, String realErrorCode,
                                  String realErrorDesc, String realErrorStack) {
        try {
            if (task.target instanceof VideoUploadInfo) {
                buildStat(task, stage, subStage, errorSource, realErrorCode, realErrorDesc, realErrorStack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void buildStat(UploadTask task, String stage, String subStage,
                                  String errorSource, String realErrorCode,
                                  String realErrorDesc, String realErrorStack) {
        VideoUploadInfo requestInfo = (VideoUploadInfo) task.target;
        UploadStat uploadStat = new UploadStat();
        // vid stays null until the create step has set uploadInfo.
        if (null != requestInfo.uploadInfo) {
            uploadStat.vid = requestInfo.uploadInfo.videoId;
        }
        uploadStat.title = requestInfo.title;
        uploadStat.taskId = requestInfo.requestId;
        // saveTime, firstSnapshotTime, gifTime, firstSnapshotPath, gifPath and the two extra file
        // sizes are not copied here, so they keep their defaults.
        uploadStat.videoDuration = task.videoDuration;
        uploadStat.validateTime = task.validateTime;
        uploadStat.createTime = task.createTime;
        uploadStat.stsTime = task.stsTime;
        uploadStat.videoTime = task.videoTime;
        uploadStat.completeTime = task.completeTime;
        uploadStat.retryTime = task.retryTime;
        uploadStat.retryTimes = task.progressHelper.retryCount;
        uploadStat.isCache = task.isCache;

        uploadStat.stage = stage;
        uploadStat.subStage = subStage;
        uploadStat.errorSource = errorSource;
        uploadStat.realErrorCode = realErrorCode;
        uploadStat.realErrorDesc = realErrorDesc;
        uploadStat.realErrorStack = realErrorStack;
        // The path dimension and the file size both come from the request's taskId.
        uploadStat.videoPath = requestInfo.taskId;
        uploadStat.videoSize = Logger2.getFileSize(requestInfo.taskId);
        uploadStat.businessType = requestInfo.source;

        // 计算平均速度
        uploadStat.costTime = (System.currentTimeMillis() - task.startTime) / 1000;
        // costTime is whole seconds since task.startTime, rounded down by integer division, so a
        // report under one second leaves costTime and avgSpeed at 0. Example: 10,485,760 bytes
        // over 20 s gives 10,485,760 / 1024 = 10,240, then 10,240 / 20 = 512 KB/s.
        if (uploadStat.costTime > 0) {
            uploadStat.avgSpeed = task.uploadedBytes / 1024 / uploadStat.costTime;
        }
        // 获取用户ID等信息
        if (null != UploadSettings.uploadConfig) {
            // uid stays null when no upload config has been set.
            uploadStat.uid = UploadSettings.uploadConfig.getName();
        }
        // 上报
        uploadStat.report();
    }
}
