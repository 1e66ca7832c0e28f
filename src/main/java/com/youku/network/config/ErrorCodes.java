package com.youku.network.config;

/**
 * Error codes of the network library (NetworkResponse.getErrorCode), negative so they never meet
 * an HTTP status.
 */
public class ErrorCodes {
    public static final int SUCCESS = 0;
    /** NetworkSettings.enabled is off. */
    public static final int NETWORK_DISABLED = -3001;
    /** The request got no answer: connection failed, timed out or broke. */
    public static final int NETWORK_ERROR = -3002;
    /** The mtop gateway answered with a failure. */
    public static final int MTOP_ERROR = -3003;

    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case SUCCESS:
                return "成功";
            case NETWORK_DISABLED:
                return "网络请求已关闭";
            case NETWORK_ERROR:
                return "网络不给力，请稍后再试。";
            case MTOP_ERROR:
                return "服务器返回错误";
            default:
                return "错误" + errorCode;
        }
    }

    public static boolean isNetworkError(int errorCode) {
        return errorCode == NETWORK_DISABLED || errorCode == NETWORK_ERROR;
    }
}
