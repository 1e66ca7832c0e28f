/*
 * Holds the mutable state of one upload run: the caller's target object, local file paths, the
 * stage reached, progress, and per-stage timings that UploadStatReporter copies into statistics.
 * Each task builds its own listener, tracker and retry policy and binds each of them to itself.
 * submit hands the task to the UploadDatabase singleton, and getStageInfo turns stateIndex into
 * stage labels for reports.
 */
package com.gardazo.phone.upload.model;

import com.gardazo.phone.upload.config.UploadSettings;
import com.gardazo.phone.upload.core.UploadDatabase;
import com.gardazo.phone.upload.core.UploadManager;
import com.gardazo.phone.upload.helper.RetryPolicy;
import com.gardazo.phone.upload.helper.UploadTracker;
import com.gardazo.phone.upload.listener.UploadTaskListener;

/**
 * 上传任务
 */
public class UploadTask<T> {

    public T target;               // 业务方调用传入的参数
    public String videoPath;        // 本地视频地址
    public String gifPath;          // 本地视频动图地址
    public String firstSnapshotPath;    // 本地视频第一帧地址
    public long startTime;          // 开始时间
    public long endTime;            // 结束时间
    /**
     * 是否已取消/停止
     */
    public boolean finished = false;
    /**
     * 上次执行到的阶段
     */
    public int stateIndex = -1;

    public int progress;
    public long validateTime; // 验证耗时
    public long createTime; // createVideo接口耗时
    public long saveTime; // 业务方保存到任务表耗时
    public long stsTime; // 请求sts接口耗时
    public long firstSnapshotTime; // 首帧上传耗时
    public long gifTime; // 动图上传耗时
    public long videoTime; // vod真正执行上传耗时
    public long completeTime; // setUploadStatus接口耗时
    public long retryTime; // vod重试总耗时
    public long uploadedBytes; // 已上传字节数
    public long videoDuration; // 视频总时长
    public UploadManager uploadCore;
    public UploadTaskListener taskListener = new UploadTaskListener(this);
    public UploadTracker tracker = new UploadTracker();
    /**
     * Its retryCount is reported as retryTimes by UploadStatReporter.
     */
    public RetryPolicy progressHelper = new RetryPolicy(this);
    public int isCache = 0; // 是否命中缓存

    /**
     * Clears seven stage timings; saveTime, retryTime, uploadedBytes and every other field keep
     * their values.
     */
    public void resetTimings() {
        validateTime = 0L;
        createTime = 0L;
        stsTime = 0L;
        firstSnapshotTime = 0L;
        gifTime = 0L;
        videoTime = 0L;
        completeTime = 0L;
    }

    public void submit() {
        // Because of type erasure the cast is unchecked, so no runtime check is made on T here.
        UploadDatabase.getInstance(UploadSettings.appContext).saveTask((UploadTask<BaseUploadRequest>) this);
    }

    /**
     * Only a VideoUploadRequest target maps stateIndex -1 to 4 onto {stage, subStage}. For
     * example, 3 gives {"UPLOAD", "VIDEO"}, and the initial -1 gives {"VALIDATE", "NONE"}.
     */
    public String[] getStageInfo() {
        if (target instanceof VideoUploadRequest) {
            switch (stateIndex) {
                case -1:
                    return new String[]{"VALIDATE", "NONE"};
                case 0:
                    return new String[]{"CREATE", "NONE"};
                case 1:
                    return new String[]{"SAVE", "NONE"};
                case 2:
                    return new String[]{"STS", "NONE"};
                case 3:
                    return new String[]{"UPLOAD", "VIDEO"};
                case 4:
                    return new String[]{"COMPLETE", "NONE"};
            }
        }
        // Returned for any other target type, a null target, or an index outside -1 to 4.
        return new String[]{"UNKNOWN", "NONE"};
    }
}
