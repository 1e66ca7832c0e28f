/*
 * Runs a video upload on its own thread as a chain of steps built again on every run, and turns
 * each failure into a retry or a listener callback. start clears finished, calls onStart and
 * launches the thread. pause and cancel set finished, stop the video step's transfer, wait for the
 * thread to end, then notify the listener. Because finished is set before the transfer is stopped,
 * the failure this causes is not retried.
 */
package com.gardazo.phone.upload.core;

import com.gardazo.phone.upload.action.UploadChain;
import com.gardazo.phone.upload.action.step.CompleteStep;
import com.gardazo.phone.upload.action.step.CreateStep;
import com.gardazo.phone.upload.action.step.ValidateStep;
import com.gardazo.phone.upload.action.step.VideoUploadStep;
import com.gardazo.phone.upload.helper.Logger2;
import com.gardazo.phone.upload.model.UploadException;
import com.gardazo.phone.upload.model.UploadTask;

public class VNormalUploadTask extends AbsUploadTask {
    private Thread mThread;

    private VideoUploadStep uploadVideoAction;

    public VNormalUploadTask(UploadTask uploadActionTask) {
        super(uploadActionTask);
    }

    @Override
    public void runImpl(UploadTask uploadActionTask) {
        try {
            Logger2.logDebug("request:" + uploadActionTask.target.toString());
            UploadChain uploadChain = new UploadChain();
            uploadChain.addStep(new CompleteStep());
            // The video step is kept in a field so stopUploadingAction can cancel its transfer
            // from another thread.
            uploadChain.addStep(uploadVideoAction = new VideoUploadStep());
            uploadChain.addStep(new CreateStep());
            uploadChain.addStep(new ValidateStep());
            uploadChain.run(uploadActionTask);
        } catch (Exception e) {
            handleException(e);
        }
    }

    private void handleException(Exception exception) {
        // Retries only when the task is not paused or cancelled, the error is an UploadException
        // and progressHelper.shouldRetry accepts it.
        if (!actionRequest.finished && exception instanceof UploadException) {
            UploadException uploadException = (UploadException) exception;
            if (actionRequest.progressHelper.shouldRetry(uploadException)) {
                // retryTime records the time elapsed since startTime; run() then builds and runs
                // the chain again on the same thread, so each retry nests one call deeper.
                actionRequest.retryTime = System.currentTimeMillis() - actionRequest.startTime;
                run();
                return;
            }
        }
        actionRequest.taskListener.onFailure(exception);
    }

    @Override
    public void updateState(int progress) {
        super.updateState(progress);
        // Progress is stored first, so submit runs with the new value already in place.
        actionRequest.submit();
    }

    @Override
    public void start() {
        actionRequest.finished = false;
        actionRequest.taskListener.onStart();
        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    public void pause() {
        actionRequest.finished = true;
        stopUploadingAction();
        try {
            if (mThread != null) {
                // join blocks the caller until the upload thread ends, so onPause fires only after
                // the run has stopped.
                mThread.join();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionRequest.taskListener.onPause();
    }

    @Override
    public void cancel() {
        actionRequest.finished = true;
        stopUploadingAction();
        try {
            if (mThread != null) {
                mThread.join();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionRequest.taskListener.onDelete();
    }

    private void stopUploadingAction() {
        if (uploadVideoAction != null) {
            uploadVideoAction.cancelUpload();
        }
    }
}
