/*
 * Checked exception carrying six strings that describe where and why an upload failed; the
 * six-argument constructor stores them exactly as given. getMessage returns only realErrorDesc,
 * while getLocalizedMessage and getDetailMessage return all six fields on one line.
 */
package com.gardazo.phone.upload.model;

/**
 * 上传异常类
 */
public class UploadException extends Exception {

    public String stage;           // 上传阶段
    public String subStage;        // 自定义阶段
    public String errorSource;     // 异常来源
    public String realErrorCode;    // 真正错误码
    public String realErrorDesc;    // 真正错误描述
    public String realErrorStack;   // 真正错误堆栈

    /**
     * Stores its argument as stage and sets the other five fields to "NONE", so getMessage on such
     * an instance returns "NONE".
     */
    public UploadException(String messageParam) {
        this(messageParam, "NONE", "NONE", "NONE", "NONE", "NONE");
    }

    public UploadException(String stage, String subStage,
                           String errorSource, String realErrorCode,
                           String realErrorDesc, String realErrorStack) {
        // No message is passed to the superclass; the message comes from the getMessage override
        // below.
        super();
        this.stage = stage;
        this.subStage = subStage;
        this.errorSource = errorSource;
        this.realErrorCode = realErrorCode;
        this.realErrorDesc = realErrorDesc;
        this.realErrorStack = realErrorStack;
    }

    @Override
    public String getMessage() {
        return realErrorDesc;
    }

    /**
     * Returns the full six-field string instead of the bare description.
     */
    @Override
    public String getLocalizedMessage() {
        return getDetailMessage();
    }

    public String getDetailMessage() {
        return "UploadException{" +
                "stage='" + stage + '\'' +
                ", subStage='" + subStage + '\'' +
                ", errorSource='" + errorSource + '\'' +
                ", realErrorCode='" + realErrorCode + '\'' +
                ", realErrorDesc='" + realErrorDesc + '\'' +
                ", realErrorStack='" + realErrorStack + '\'' +
                '}';
    }
}
