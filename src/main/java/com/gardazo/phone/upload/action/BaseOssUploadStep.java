/*
 * Transfers a local file to OSS on behalf of a chain step. execute must run first: it stores the
 * task and gets a client from the task's tracker, using the endpoint and credentials that the
 * subclass supplies. A subclass then calls upload, which picks a single put or a resumable
 * multipart upload by file size and blocks until the async transfer ends. The step is its own
 * progress and completion callback, so onSuccess and onFailure leave succeeded, errorCode and
 * errorMessage in fields the subclass reads once upload returns. execute does not advance the
 * chain; subclasses call the node themselves.
 */
package com.gardazo.phone.upload.action;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.gardazo.phone.upload.config.OrangeUploadConfig;
import com.gardazo.phone.upload.config.UploadErrorCodes;
import com.gardazo.phone.upload.config.UploadSettings;
import com.gardazo.phone.upload.helper.Logger2;
import com.gardazo.phone.upload.listener.UploadSpeedMonitor;
import com.gardazo.phone.upload.model.UploadException;
import com.gardazo.phone.upload.model.UploadTask;
import com.gardazo.phone.util.LogUtil;

import java.io.File;

/**
 * Base step that encapsulates common Alibaba OSS upload logic.
 * Implements OSS callbacks for progress and completion.
 */
public abstract class BaseOssUploadStep<T> implements OSSCompletedCallback, OSSProgressCallback, UploadStep<T> {

    /**
     * Set by execute; the abstract credential getters and the upload helpers read it, so none of
     * them may run before execute.
     */
    protected UploadTask<T> task;
    /**
     * Written only by the completion callbacks, which have fired by the time the blocking upload
     * helpers return.
     */
    protected boolean succeeded;
    protected String errorCode;
    /**
     * Rebuilt on each failure; it stays null after a success, so read it only when succeeded is
     * false.
     */
    protected StringBuffer errorMessage;
    /**
     * Resumable record files are used only while this is true and a record directory is
     * configured.
     */
    protected boolean resumable = true;

    private OSSClient ossClient;
    private OSSAsyncTask asyncTask;
    /**
     * Created anew for each upload call and cancelled when that call ends; onProgress relies on it
     * being set.
     */
    private UploadSpeedMonitor speedMonitor;

    @Override
    public void execute(ChainNode node, UploadTask<T> uploadTask) throws Exception {
        this.task = uploadTask;
        this.ossClient = createOssClient();
    }

    protected abstract String getEndpoint();

    protected abstract String getAccessKeyId();

    protected abstract String getAccessKeySecret();

    protected abstract String getSecurityToken();

    private OSSClient createOssClient() throws Exception {
        try {
            // Any failure while obtaining the client becomes an UploadException with code 20007,
            // tagged with the first two entries of the task's stage info and carrying the
            // formatted cause.
            return task.tracker.getOssClient(getEndpoint(), getAccessKeyId(), getAccessKeySecret(), getSecurityToken());
        } catch (Exception e) {
            String[] stageInfo = task.getStageInfo();
            throw new UploadException(stageInfo[0], stageInfo[1], "OSS", "20007",
                    UploadErrorCodes.getErrorMessage("20007"), Logger2.formatError(e));
        }
    }

    /**
     * Decide between simple or multipart upload based on file size.
     */
    protected void upload(String bucket, String key, String localPath) throws Exception {
        LogUtil.log("YKUploadSDK", "BaseUploadOssAction realInvokeImpl ");
        speedMonitor = new UploadSpeedMonitor();
        speedMonitor.setUploadInnerListener(task.taskListener);
        try {
            speedMonitor.start();
            long fileSize = new File(localPath).length();

            // Files smaller than the configured multipart minimum go through a single put; every
            // other size uses the resumable multipart path.
            if (fileSize < OrangeUploadConfig.getUploadMultiMinSize()) {
                LogUtil.log("YKUploadSDK", "BaseUploadOssAction invokeImplV1 ");
                simpleUpload(bucket, key, localPath);
            } else {
                // The threshold equals 262144 × 9999, the largest file that the fixed part size
                // can cover in at most 9999 parts.
                if (fileSize > 2621177856L) {
                    // Floor division plus one makes part size × 9999 exceed the file size, so the
                    // part count stays at or below 9999; for 3,000,000,000 bytes the part size is
                    // 300031, which covers 3,000,009,969 bytes in 9999 parts.
                    long expandedChunk = fileSize / 9999L + 1L;
                    LogUtil.log("YKUploadSDK", "BaseUploadOssAction invokeImplV2 partSize");
                    resumableUpload(bucket, key, localPath, expandedChunk);
                } else {
                    LogUtil.log("YKUploadSDK", "BaseUploadOssAction invokeImplV2");
                    resumableUpload(bucket, key, localPath, 262144L);
                }
            }
        } finally {
            // Runs whether the transfer succeeds or throws, so the monitor never outlives the
            // transfer.
            speedMonitor.cancel();
        }
    }

    private void simpleUpload(String bucket, String key, String localPath) throws Exception {
        PutObjectRequest request = new PutObjectRequest(bucket, key, localPath);
        request.setProgressCallback(this);
        asyncTask = ossClient.asyncPutObject(request, this);
        // Blocking here is what lets callers check succeeded right after upload returns.
        asyncTask.waitUntilFinished();
    }

    private void resumableUpload(String bucket, String key, String localPath, long chunkSize) throws Exception {
        ResumableUploadRequest request;
        // Without a record directory, progress is not saved to disk, so an interrupted multipart
        // upload has to start over.
        if (UploadSettings.ossRecordDir != null && resumable) {
            request = new ResumableUploadRequest(bucket, key, localPath, UploadSettings.ossRecordDir);
        } else {
            request = new ResumableUploadRequest(bucket, key, localPath);
            Logger2.logError("recordDirectory is null");
        }
        request.setPartSize(chunkSize);
        request.setCRC64(OSSRequest.CRC64Config.YES);
        request.setProgressCallback(this);
        // Cancelling leaves the parts already uploaded on the server instead of aborting the
        // multipart upload, which lets a later run resume from the record.
        request.setDeleteUploadOnCancelling(false);
        asyncTask = ossClient.asyncResumableUpload(request, this);
        asyncTask.waitUntilFinished();
    }

    @Override
    public void onProgress(Object req, long curSize, long totalSize) {
        // Reports the cumulative number of bytes sent, not a delta.
        speedMonitor.update(curSize);
    }

    @Override
    public void onSuccess(OSSRequest req, OSSResult res) {
        succeeded = true;
    }

    @Override
    public void onFailure(OSSRequest req, ClientException clientEx, ServiceException serviceEx) {
        succeeded = false;
        errorMessage = new StringBuffer();

        if (clientEx != null) {
            Logger2.logError("ClientExcepion:" + Log.getStackTraceString(clientEx));
            errorMessage.append(Logger2.formatError(clientEx));
            clientEx.printStackTrace();
            // If the callback also carries a service exception, that exception's code replaces
            // this one, while both messages are appended in order.
            errorCode = String.valueOf("20006");
        }

        if (serviceEx != null) {
            Logger2.logError("ServiceException:" + Log.getStackTraceString(serviceEx) + " " + serviceEx.toString());
            errorMessage.append(serviceEx.getRawMessage());
            errorCode = serviceEx.getErrorCode();
        }
    }

    /** Cancel the current async transfer */
    public void cancelUpload() {
        // Null until the first transfer has been started, so a cancel that comes earlier does
        // nothing.
        if (asyncTask != null) {
            asyncTask.cancel();
        }
    }
}
