/*
 * Abstract step in an upload flow that keeps the controller it was built with and exposes a step
 * number, numbered by the STEP_ constants 1 to 3; subclasses decide how that number is stored and
 * returned.
 */
package com.gardazo.phone.upload.core;

/**
 * 上传流程中的一个步骤，由UploadTaskController统一管理
 */
public abstract class UploadStep {

    public static final int STEP_PREPARE = 1;
    public static final int STEP_TRANSFER = 2;
    public static final int STEP_FINISH = 3;

    protected UploadTaskController controller;

    public UploadStep(UploadTaskController controller) {
        this.controller = controller;
    }

    /**
     * 设置当前的step
     *
     * @param step 步骤
     */
    public abstract void setStep(int step);


    /**
     * 返回当前的step
     */
    public abstract int getStep();
}
