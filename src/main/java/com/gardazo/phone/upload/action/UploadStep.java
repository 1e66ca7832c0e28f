package com.gardazo.phone.upload.action;

import com.gardazo.phone.upload.model.UploadTask;

/**
 * Each step skips its work when the task's stateIndex has already reached that step's state.
 */
public interface UploadStep<T> {
    /** Initial / reset state */
    int STATE_RESET = -1;
    /** File validated */
    int STATE_VALIDATE = 0;
    /** Remote upload entry created */
    int STATE_CREATE = 1;
    int STATE_PREPARE = 2;
    int STATE_CREATED = 3;
    /** Video binary transferred */
    int STATE_UPLOAD = 4;
    /** Upload completed remotely */
    int STATE_COMPLETE = 5;
    int STATE_FINISHED = 6;
    /** Sentinel / max value */
    int STATE_MAX = Integer.MAX_VALUE;

    /**
     * node is the next node; a step must call advanceTo or forward on it for the chain to
     * continue.
     */
    void execute(ChainNode node, UploadTask<T> uploadTask) throws Exception;
}
