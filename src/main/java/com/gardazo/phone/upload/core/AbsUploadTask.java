/*
 * Base for an upload job run as a Runnable: run hands the stored UploadTask to runImpl, subclasses
 * implement start, pause and cancel, and updateState writes progress into that same shared
 * UploadTask.
 */
package com.gardazo.phone.upload.core;

import com.gardazo.phone.upload.model.BaseUploadRequest;
import com.gardazo.phone.upload.model.UploadTask;

public abstract class AbsUploadTask implements Runnable {
    public UploadTask<BaseUploadRequest> actionRequest;

    public AbsUploadTask(UploadTask<BaseUploadRequest> actionRequest) {
        this.actionRequest = actionRequest;
    }

    @Override
    public void run() {
        runImpl(actionRequest);
    }

    abstract void runImpl(UploadTask uploadActionTask);

    abstract void pause();

    abstract void start();

    abstract void cancel();

    public void updateState(int progress) {
        actionRequest.progress = progress;
    }
}
