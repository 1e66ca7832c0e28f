package com.gardazo.phone.upload.action;

import com.gardazo.phone.upload.model.UploadTask;

public class UploadChain {

    private ChainNode head;

    public UploadChain() {
        // The chain always ends in this node, so the last real step always has a non-null node to
        // advance.
        head = new ChainNode(new TerminalStep());
    }

    /** Insert a step at the front of the pipeline */
    public void addStep(UploadStep step) {
        // Steps are prepended, so the last step added runs first; add them in reverse order of
        // execution.
        ChainNode newHead = new ChainNode(step);
        ChainNode oldHead = head;
        head = newHead;
        head.next = oldHead;
        oldHead.prev = head;
    }

    /** Execute the upload pipeline for the given task */
    public void run(UploadTask task) throws Exception {
        head.proceed(task);
    }

    /** Tail sentinel step — forwards without raising the task state */
    private static class TerminalStep implements UploadStep {
        @Override
        public void execute(ChainNode node, UploadTask task) throws Exception {
            node.advanceTo(task, -1);
        }
    }
}
