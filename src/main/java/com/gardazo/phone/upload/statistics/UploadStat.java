/*
 * Holds one snapshot of an upload's identifiers, stage, error details, sizes and timings, and
 * sends it as a statistics record through AppMonitor. report defers the work by 200 ms onto a
 * single shared scheduler thread. There, commit registers the dimension and measure names on the
 * first commit, fills a value set for each, and commits both under video_upload/oss_upload. The
 * same object is then passed to StatAsyncRunner. UploadStatReporter builds the instances, and any
 * field it leaves unset keeps its Java default.
 */
package com.gardazo.phone.upload.statistics;

import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.gardazo.phone.upload.helper.Logger2;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 通过云监控上报上传信息
 */
public class UploadStat {

    /**
     * Log tag for the debug dump at the end of commit.
     */
    public static final String TAG = "YKUploadStat";
    public String taskId;           // 任务ID
    public String videoPath;        // 视频地址

    public String firstSnapshotPath;    // 视频首帧地址
    public String gifPath;          // 视频动图地址
    public String uid;              // 用户ID
    public String vid;              // 视频ID
    public String title;            // 上传标题
    public String stage;            // 上传阶段
    public String subStage;         // 自定义阶段

    public String errorSource;     // 出错来源
    public String realErrorCode;    // 错误码
    public String realErrorDesc;       // 错误描述
    public String realErrorStack;      // 错误堆栈

    public int isCache; // 是否命中缓存
    public long validateTime; // 验证耗时
    public long createTime; // createVideo接口耗时
    public long saveTime; // 业务方保存到任务表耗时
    public long stsTime; // 请求sts接口耗时
    public long firstSnapshotTime; // 首帧上传耗时
    public long gifTime; // 动图上传耗时
    public long videoTime; // vod上传耗时
    public long completeTime; // setUploadStatus接口耗时
    public long retryTime; // vod重试耗时
    /**
     * Filled from the task's retry policy counter, not from a timing.
     */
    public int retryTimes; // vod重试次数

    public long videoSize;          // 视频大小
    public long firstSnapshotSize;  // 首帧大小
    public long gifSize;            // 动图大小
    public long videoDuration;      // 视频总时长
    public String businessType;

    /**
     * Whole seconds from task start to the moment UploadStatReporter built this record.
     */
    public long costTime;           // 总耗时
    /**
     * Kilobytes per second: uploaded bytes / 1024 / costTime. It stays 0 when costTime is 0.
     */
    public long avgSpeed;           // 平均速度

    /**
     * A single thread, so scheduled reports run one at a time, in order of their due times.
     */
    private static ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);
    private static final int SCHEDULE_DELAY_MS = 200;
    /**
     * Set on the first commit so that later commits skip registration; volatile makes the write
     * visible to every thread that calls commit.
     */
    private static volatile boolean dimensionsRegistered = false;

    /**
     * Runs the task once, SCHEDULE_DELAY_MS after this call, on the shared single thread.
     */
    public static void schedule(Runnable runnable) {
        executor.schedule(runnable, SCHEDULE_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns at once. The anonymous task holds this object, so the values sent are whatever the
     * fields hold when the task runs about 200 ms later, not at the time of the call.
     */
    public void report() {
        schedule(new Runnable() {
            @Override
            public void run() {
                // Catching Throwable logs any failure through Logger2; otherwise an exception in a
                // one-shot scheduled task would only be stored in its Future, which nothing reads.
                try {
                    commit();
                    // Reached only when commit returned normally.
                    StatAsyncRunner.reportAsync(UploadStat.this);
                } catch (Throwable e) {
                    Logger2.log(Log.getStackTraceString(e));
                }
            }
        });
    }

    public void commit() {
        // The flag is set before registering, so if register throws, later commits still skip
        // registration.
        if (!dimensionsRegistered) {
            dimensionsRegistered = true;
            // The sixteen dimension names here must match the keys set on the value set below.
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension("taskId");
            dimensionSet.addDimension("videoPath");          // 视频地址
            dimensionSet.addDimension("firstSnapshotPath"); // 视频首帧地址
            dimensionSet.addDimension("gifPath");           // 视频动图地址
            dimensionSet.addDimension("vid");               // 视频ID
            dimensionSet.addDimension("title");             // 视频标题
            dimensionSet.addDimension("stage");             // 上传阶段
            dimensionSet.addDimension("subStage");          // 自定义阶段

            dimensionSet.addDimension("errorSource");      // 出错来源
            dimensionSet.addDimension("realErrorCode");     // 错误码
            dimensionSet.addDimension("realErrorDesc");        // 错误描述
            dimensionSet.addDimension("realErrorStack");       // 错误堆栈

            dimensionSet.addDimension("businessType");      // 业务类型
            dimensionSet.addDimension("unix");              // 时间戳
            dimensionSet.addDimension("uid");
            dimensionSet.addDimension("isCache"); // 是否命中缓存

            // Sixteen numeric measures, each set again by name on the measure value set below.
            MeasureSet measureSet = MeasureSet.create();
            measureSet.addMeasure("videoSize");             // 视频大小
            measureSet.addMeasure("gifSize");               // 动图大小
            measureSet.addMeasure("firstSnapshotSize");     // 首帧大小
            measureSet.addMeasure("costTime");              // 总耗时
            measureSet.addMeasure("avgSpeed");              // 平均速度
            measureSet.addMeasure("videoDuration");         // 视频总时长
            measureSet.addMeasure("validateTime"); // 验证耗时
            measureSet.addMeasure("createTime"); // createVideo接口耗时
            measureSet.addMeasure("saveTime"); // 业务方保存到任务表耗时
            measureSet.addMeasure("stsTime"); // 请求sts接口耗时
            measureSet.addMeasure("firstSnapshotTime"); // 首帧上传耗时
            measureSet.addMeasure("gifTime"); // 动图上传耗时
            measureSet.addMeasure("videoTime"); // vod上传耗时
            measureSet.addMeasure("completeTime"); // setUploadStatus接口耗时
            measureSet.addMeasure("retryTime"); // vod重试耗时
            measureSet.addMeasure("retryTimes"); // vod重试次数

            // The module and monitor point names must equal those passed to AppMonitor.Stat.commit
            // at the end of this method.
            AppMonitor.register("video_upload", "oss_upload", measureSet, dimensionSet);
        }

        // 维度值
        DimensionValueSet valueSet = DimensionValueSet.create();
        // A new value set is built on every commit; only the registration is shared. String fields
        // go in as they stand, so fields that were never set are still null.
        valueSet.setValue("taskId", taskId);
        valueSet.setValue("videoPath", videoPath);
        valueSet.setValue("firstSnapshotPath", firstSnapshotPath); // 视频首帧地址
        valueSet.setValue("gifPath", gifPath);                                  // 视频动图地址
        valueSet.setValue("vid", vid);                          // 视频ID
        valueSet.setValue("title", title);                      // 视频标题
        valueSet.setValue("stage", stage);                                    // 上传阶段
        valueSet.setValue("subStage", subStage); // 自定义阶段

        valueSet.setValue("errorSource", errorSource);                         // 出错来源
        valueSet.setValue("realErrorCode", realErrorCode);                // 错误码
        valueSet.setValue("realErrorDesc", realErrorDesc);
        valueSet.setValue("realErrorStack", realErrorStack);
        valueSet.setValue("businessType", businessType);                                 // 业务类型
        // Commit time in milliseconds, as a string. It is taken here rather than in report, so it
        // falls about 200 ms after the report call.
        valueSet.setValue("unix", String.valueOf(System.currentTimeMillis()));  // 时间戳
        valueSet.setValue("uid", uid);
        // isCache is an int but is sent as a dimension string, so 1 becomes "1".
        valueSet.setValue("isCache", String.valueOf(isCache)); // 是否命中缓存

        // 指标值
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        // Each measure is read from this object's field at commit time; int and long values widen
        // to the numeric type that setValue accepts.
        measureValueSet.setValue("videoSize", videoSize);                           // 视频大小
        measureValueSet.setValue("gifSize", gifSize);                                     // 动图大小
        measureValueSet.setValue("firstSnapshotSize", firstSnapshotSize);  // 首帧大小
        measureValueSet.setValue("costTime", costTime);                                     // 总耗时
        measureValueSet.setValue("avgSpeed", avgSpeed);                                 // 平均速度
        measureValueSet.setValue("videoDuration", videoDuration);
        measureValueSet.setValue("validateTime", validateTime); // 验证耗时
        measureValueSet.setValue("createTime", createTime); // createVideo接口耗时
        measureValueSet.setValue("saveTime", saveTime); // 业务方保存到任务表耗时
        measureValueSet.setValue("stsTime", stsTime); // 请求sts接口耗时
        measureValueSet.setValue("firstSnapshotTime", firstSnapshotTime); // 首帧上传耗时
        measureValueSet.setValue("gifTime", gifTime); // 动图上传耗时
        measureValueSet.setValue("videoTime", videoTime); // vod上传耗时
        measureValueSet.setValue("completeTime", completeTime); // setUploadStatus接口耗时
        measureValueSet.setValue("retryTime", retryTime); // vod重试耗时
        measureValueSet.setValue("retryTimes", retryTimes); // vod重试次数

        // Sends one record that combines the dimension values and the measure values.
        AppMonitor.Stat.commit("video_upload", "oss_upload", valueSet, measureValueSet);

        // Logs every field at debug level, including the paths and the error stack.
        Log.d(TAG, this.toString());
    }

    @Override
    public String toString() {
        // Lists every instance field, with strings quoted and numbers bare.
        return "UploadStat{" +
                "taskId='" + taskId + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", firstSnapshotPath='" + firstSnapshotPath + '\'' +
                ", gifPath='" + gifPath + '\'' +
                ", uid='" + uid + '\'' +
                ", vid='" + vid + '\'' +
                ", title='" + title + '\'' +
                ", stage='" + stage + '\'' +
                ", subStage='" + subStage + '\'' +
                ", errorSource='" + errorSource + '\'' +
                ", realErrorCode='" + realErrorCode + '\'' +
                ", realErrorDesc='" + realErrorDesc + '\'' +
                ", realErrorStack='" + realErrorStack + '\'' +
                ", businessType='" + businessType + '\'' +
                ", isCache=" + isCache +
                ", validateTime=" + validateTime +
                ", createTime=" + createTime +
                ", saveTime=" + saveTime +
                ", stsTime=" + stsTime +
                ", firstSnapshotTime=" + firstSnapshotTime +
                ", gifTime=" + gifTime +
                ", videoTime=" + videoTime +
                ", completeTime=" + completeTime +
                ", retryTime=" + retryTime +
                ", retryTimes=" + retryTimes +
                ", videoSize=" + videoSize +
                ", firstSnapshotSize=" + firstSnapshotSize +
                ", gifSize=" + gifSize +
                ", videoDuration=" + videoDuration +
                ", costTime=" + costTime +
                ", avgSpeed=" + avgSpeed +
                '}';
    }
}
