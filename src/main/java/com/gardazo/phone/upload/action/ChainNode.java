package com.gardazo.phone.upload.action;

import com.gardazo.phone.upload.model.UploadException;
import com.gardazo.phone.upload.model.UploadTask;

public class ChainNode {

    public ChainNode prev;
    public ChainNode next;

    private UploadStep step;

    public ChainNode(UploadStep step) {
        this.step = step;
    }

    /**
     * Run this node's step, handing it the next node in the chain.
     * @param task the upload task context
     * @throws Exception if step execution fails
     */
    public void proceed(UploadTask task) throws Exception {
        // On the tail node next is null, so the chain stops here and the tail's own step is not
        // run.
        if (next != null) {
            checkCancelled(task);
            step.execute(next, task);
        }
    }

    /**
     * Advance the task state then proceed to next step.
     * @param task upload task
     * @param stateAfter the state index to set
     * @throws Exception if step execution fails
     */
    public void advanceTo(UploadTask task, int stateAfter) throws Exception {
        // stateIndex only moves forward, e.g. stateIndex 4 with stateAfter 1 stays 4, and submit
        // is skipped.
        if (task.stateIndex < stateAfter) {
            task.stateIndex = stateAfter;
            task.submit();
        }
        proceed(task);
    }

    /**
     * Continue without changing state.
     * @param task upload task
     * @throws Exception if step execution fails
     */
    public void forward(UploadTask task) throws Exception {
        proceed(task);
    }

    /**
     * Check whether the task has been cancelled.
     * @param task upload task
     * @throws Exception if cancelled
     */
    public void checkCancelled(UploadTask task) throws Exception {
        // A finished task stops the chain before the next step runs, with code 1001.
        if (task.finished) {
            throw new UploadException("1001");
        }
    }
}
