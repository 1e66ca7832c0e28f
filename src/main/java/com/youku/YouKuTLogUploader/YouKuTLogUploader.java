/*
 * Sends a custom log upload request through the mtop network layer and reports the outcome to a
 * caller-supplied callback. upload validates the two required types, rebuilds the shared parameter
 * map and hands it to sendRequest, which sends the request asynchronously. Its listener retries
 * failed responses before reporting failure. All state is static and shared by every call, so a
 * new upload resets the retry count and parameters of any earlier one. setCallback must run before
 * upload, because every result except a parameter error goes to the stored callback.
 */
package com.youku.YouKuTLogUploader;

import com.taobao.tao.log.TLog;
import com.youku.mtop.MtopProvider;

import java.util.HashMap;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * Tlog主动上报
 */
public class YouKuTLogUploader {

    private static final String TAG = "YouKuTLogUploader";

    // Tlog上报URL
    private static String apiName = "mtop.alibaba.abird.tlog.upload";
    private static String version = "1.0";

    /**
     * Failed responses of the current upload; upload resets it.
     */
    private static int retryCount = 0;
    /**
     * Caps the retries, not the sends: with 2, a request goes out at most three times, and failure
     * is reported when retryCount reaches 3.
     */
    private static int maxRetries = 2;

    /**
     * The parameters of the current upload; upload clears them first.
     */
    private static HashMap<String, String> extraParams = new HashMap<String, String>();

    /**
     * Overwritten by each first send and each retry, so it holds the handle of the latest request
     * only.
     */
    private static ApiID apiId;

    /**
     * TLOG主动上报错误类型
     */
    public enum YKTLogUploaderErrorCode {
        /**
         * 请求中的URL为空
         */
        YKTLogUploaderErrorCodeHost,
        /**
         * 请求中的参数错误
         */
        YKTLogUploaderErrorCodeParam,
        /**
         * 请求返回错误
         */
        YKTLogUploaderErrorCodeResponse,
        /**
         * 无失败回调需设置为此
         */
        YKTLogUploaderErrorCodeNone,
    }

    /**
     * TLOG主动日志上报回调
     * success：请求结果类型，true为成功，false为失败
     * errorCode：错误类型，当success为false时，返回错误类型
     */
    public interface UploadCallback {
        void onResult(boolean success, YKTLogUploaderErrorCode errorCode);
    }

    /**
     * Stays null until setCallback runs; receives host, success and response results.
     */
    static UploadCallback callback;

    /**
     * @param businessType 日志业务类型，必填
     * @param eventType    事件类型，必填
     * @param params       Map<String, String>类型的自定义业务参数，选填
     * @param c            参数错误时的回调
     */
    public static void upload(String businessType, String eventType, HashMap<String, String> params, UploadCallback c) {
        // 判断传入的参数是否合法
        if (!(isStringValid(businessType) && isStringValid(eventType))) {
            // Parameter errors go to the argument c, not the stored callback, so c must be
            // non-null for invalid input.
            c.onResult(false, YKTLogUploaderErrorCode.YKTLogUploaderErrorCodeParam);
            TLog.loge(TAG, TAG, "TLOG主动上报请求参数错误");
            return;
        }

        // Clearing first keeps keys from a previous upload out of this request.
        extraParams.clear();
        retryCount = 0;
        extraParams.put("businessType", businessType);
        extraParams.put("eventType", eventType);
        // The caller's map is added after the fixed keys, so a caller entry named "businessType"
        // or "eventType" replaces the validated value.
        if (isMapValid(params)) {
            extraParams.putAll(params);
        }

        sendRequest(apiName, extraParams);
    }

    /**
     * 设定请求结果回调
     */
    public static UploadCallback setCallback(UploadCallback c) {
        callback = c;
        return callback;
    }

    /**
     * @param aApiName url
     * @param aParama  参数
     */
    private static void sendRequest(String aApiName, HashMap<String, String> aParama) {

        // Only an exactly empty name matches here.
        if (aApiName.equalsIgnoreCase("")) {
            callback.onResult(false, YKTLogUploaderErrorCode.YKTLogUploaderErrorCodeHost);
            TLog.loge(TAG, TAG, "TLOG主动上报url为空");
            return;
        }

        // 使用mtop组件时
        try {
            Mtop mtopInstance = MtopProvider.getMtop();
            MtopRequest request = new MtopRequest();
            request.setApiName(aApiName);
            request.setVersion(version);
            request.setNeedEcode(false);
            // The parameter map is serialized into the request's data string.
            request.setData(ReflectUtil.converMapToDataStr(aParama));
            MtopCallback.MtopFinishListener mtopListener = new MtopCallback.MtopFinishListener() {

                @Override
                public void onFinished(MtopFinishEvent event, Object object) {
                    if (event.getMtopResponse().isApiSuccess()) {
                        callback.onResult(true, YKTLogUploaderErrorCode.YKTLogUploaderErrorCodeNone);
                        TLog.loge(TAG, TAG, "TLOG主动上报请求成功");
                        return;
                    } else {
                        retryCount++;
                        // Example: the first failure makes retryCount 1, which passes the check
                        // and triggers a retry. The third failure makes it 3, which reports
                        // YKTLogUploaderErrorCodeResponse.
                        if (retryCount <= maxRetries) {
                            // Reissues this failed request, and this same listener receives its
                            // result.
                            apiId = mtopInstance.build(request, mtopInstance.getTtid()).addListener(this).asyncRequest();
                            return;
                        } else {
                            callback.onResult(false, YKTLogUploaderErrorCode.YKTLogUploaderErrorCodeResponse);
                            return;
                        }
                    }
                }
            };
            // 启动Mtop执行请求
            apiId = mtopInstance.build(request, mtopInstance.getTtid()).addListener(mtopListener).asyncRequest();
        } catch (Exception e) {
            // A build or send exception is only printed, and no callback is invoked.
            e.printStackTrace();
        }

    }

    /**
     * Accepts any non-null, non-empty string, including one of only spaces.
     */
    private static boolean isStringValid(String s) {
        boolean isValid = false;
        if (s != null && s.length() > 0) {
            isValid = true;
        }
        return isValid;
    }

    private static boolean isMapValid(HashMap<String, String> s) {
        boolean isValid = false;
        if (s != null && s.size() > 0) {
            isValid = true;
        }
        return isValid;
    }

}
