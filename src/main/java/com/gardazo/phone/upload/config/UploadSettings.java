/*
 * Process-wide static settings for uploads: a context that must be assigned before initOssDir
 * runs, the configured UploadSdkConfig, size limits, error-code prefixes and the oss_record
 * directory path. initOssDir builds that path from the app's files directory and creates the
 * directory when needed.
 */
package com.gardazo.phone.upload.config;

import android.content.Context;
import android.util.Log;

import com.gardazo.phone.upload.helper.Logger2;
import com.gardazo.phone.util.LogUtil;

import java.io.File;

public class UploadSettings {
    public final static String LOCAL_HOST = "127.0.0.1";
    public final static int LOCAL_PORT = 9999;

    public static Context appContext = null;
    public static UploadSdkConfig uploadConfig;


    public static final long MAX_UPLOAD_SIZE = 2621177856L;

    //--- SDK监控相关配置 ---|
    public static final String FRAMEWORK_NAME = "yk-ai-framework";
    public static final String HTTP_ERROR_PREFIX = "ERROR_HTTP_";
    public static final String BIZ_ERROR_PREFIX = "ERROR_BIZ_";
    public static final String MTOP_ERROR_PREFIX = "ERROR_MTOP_";



    //oss_record目录路径
    public static String ossRecordDir;

    public static final int DEFAULT_FLAG = 1;
    /**
     * 256 * 1024 = 262144; OrangeUploadConfig.getUploadMultiMinSize falls back to this value.
     */
    public static final long DEFAULT_MULTI_MIN_SIZE = 256L * 1024;


    public static void initOssDir() {
        try{
            // These branches only write log lines; the path below is built after them in every
            // case.
            if (appContext == null) {
                LogUtil.log( "YKUploadSDK", "initOssDir context is null");
            } else {
                if (appContext.getFilesDir() == null) {
                    LogUtil.log( "YKUploadSDK", "initOssDir context.getFilesDir() is null");
                } else {
                    LogUtil.log( "YKUploadSDK", "initOssDir context 666");
                }
            }

            ossRecordDir = appContext.getFilesDir().getAbsolutePath() + "/oss_record/";
            File file = new File(ossRecordDir);
            // exists is checked first so a directory that is already there is kept; if mkdirs
            // fails, ossRecordDir is set to null, so null means there is no usable record
            // directory.
            if (!file.exists() && !file.mkdirs()) {
                ossRecordDir = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger2.logError(Log.getStackTraceString(throwable));
        }
    }
}
