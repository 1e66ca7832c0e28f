/*
 * Reads upload tuning values from the remote config namespace video_upload_oss through
 * OrangeConfig, with one static getter per key. Each getter starts from a built-in default, passes
 * the same default as text to getConfig, and parses the string it gets back. Any Throwable,
 * whether from the config client or from parsing, is printed and the built-in default is returned,
 * so callers never see an exception. Values are read again on every call.
 */
package com.gardazo.phone.upload.config;

import com.taobao.orange.OrangeConfig;

public class OrangeUploadConfig {
    public static final String NAMESPACE = "video_upload_oss";
    public static boolean isUploadErrorMsg(){
        boolean isUpload = true;
        try{
            String resMsg = OrangeConfig.getInstance().getConfig(NAMESPACE, "isUploadErrorMsg", "true");
            // Boolean.parseBoolean never throws: any text other than true, in any letter case,
            // gives false, so a value such as yes or 1 turns the flag off.
            isUpload = Boolean.parseBoolean(resMsg);
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return isUpload;
    }

    public static boolean isUploadErrorCauseMsg(){
        boolean isUpload = true;
        try{
            String resMsg = OrangeConfig.getInstance().getConfig(NAMESPACE, "isUploadErrorCauseMsg", "true");
            isUpload = Boolean.parseBoolean(resMsg);
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return isUpload;
    }

    public static int getUploadErrorLines(){
        // 默认值：2
        int lines = 2;
        try{
            String resMsg = OrangeConfig.getInstance().getConfig(NAMESPACE, "uploadErrorLines", "2");
            // A non-numeric value such as abc throws NumberFormatException, which is caught, so
            // lines stays at 2.
            lines = Integer.parseInt(resMsg);
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return lines;
    }

    public static int getUploadErrorCauseLines(){
        // 默认值：2
        int lines = 2;
        try{
            String resMsg = OrangeConfig.getInstance().getConfig(NAMESPACE, "uploadErrorCauseLines", "2");
            lines = Integer.parseInt(resMsg);
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return lines;
    }

    public static int getUploadOssFileLines(){
        // 默认值：500
        int lines = 500;
        try{
            String resMsg = OrangeConfig.getInstance().getConfig(NAMESPACE, "uploadOssFileLines", "500");
            lines = Integer.parseInt(resMsg);
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return lines;
    }
    public static long getUploadMultiMinSize(){
        //默认256kb
        long uploadMultiMinSize = UploadSettings.DEFAULT_MULTI_MIN_SIZE;
        try{
            // The default is DEFAULT_MULTI_MIN_SIZE, 256 * 1024 = 262144, passed as its decimal
            // text so both fallbacks give the same number.
            String resMsg = OrangeConfig.getInstance().getConfig(NAMESPACE, "uploadMultiMinSize", String.valueOf(uploadMultiMinSize));
            uploadMultiMinSize = Long.parseLong(resMsg);
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return uploadMultiMinSize;
    }

    /**
     * Constant 0; unlike the other getters it reads no config key.
     */
    public static int getDisabledValue(){
        return 0;
    }

    public static int getResetTimes(){
        //默认值：2
        int resetTimes = 2;
        try {
            resetTimes = Integer.parseInt(OrangeConfig.getInstance().getConfig(NAMESPACE, "resetTimes", "2"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return resetTimes;
    }

    public static int getExpireTimes() {
        int expireTimes = 2;
        try {
            expireTimes = Integer.parseInt(OrangeConfig.getInstance().getConfig(NAMESPACE, "expireTimes", "2"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return expireTimes;
    }

    /**
     * Parsed as a long, so values beyond the int range are accepted; any failure gives 1000.
     */
    public static long getRetryDelayTime() {
        long retryDelayTime = 1000;
        try {
            retryDelayTime = Long.parseLong(OrangeConfig.getInstance().getConfig(NAMESPACE, "retryDelayTime", "1000"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return retryDelayTime;
    }
}
