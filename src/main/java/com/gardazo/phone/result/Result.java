/*
 * Base of every response type. It holds the result code and message, which fastjson fills from
 * either of two key spellings, and turns a code into display text. The code defaults to
 * ERROR_UNKNOWN, so a response lacking both resultCode and code, or an object built locally, reads
 * as a failure until setResultCode is called. getResultMsg prefers the server message, then falls
 * back to the per-instance code-to-text map built by the initializer block.
 */
package com.gardazo.phone.result;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 返回结果的父类
 */
public class Result {

    /**
     * alternateNames accepts both errorMsg and msg on input, and likewise resultCode and code
     * below.
     */
    @JSONField(name = "errorMsg", alternateNames = {"msg"})
    private String mResultMsg;

    @JSONField(name = "resultCode", alternateNames = {"code"})
    private int mResultCode = ERROR_UNKNOWN;

    /**
     * 1: 响应成功
     * -10X：本地错误
     * -101：未知错误
     * -102：无网络
     * -103：账号登陆问题、频繁操作问题
     * -104：参数错误
     * -105：手动取消，例如下载时手动停止下载
     * -106：未登录错误
     * 2X：返回失败
     * 3X：错误码
     * X01：数据库对象未找到
     * X02：数据库操作遇到异常
     * XXXX-044：阿里云存储相关错误
     */
    public static final int SUCCESS = 1;
    public static final String CONTENT = "content";
    public static final String RESULT_CODE = "resultCode";
    public static final String RESULT_MSG = "resultMsg";
    public static final int ERROR_UNKNOWN = -101;
    public static final int ERROR_NO_NETWORK = -102;
    public static final int ERROR_API_LIMIT = -103;
    public static final int ERROR_PARAM_INVALID = -104;
    public static final int ERROR_CANCEL = -105;
    public static final int ERROR_UNLOGIN = -106;

    /**
     * 响应码-信息映射表
     */
    @JSONField(serialize = false, deserialize = false)
    protected SparseArray<String> mMsgMap = new SparseArray<>();

    {
        // This instance initializer runs for each object, so every response builds its own
        // five-entry map, including each TopContent list element. Codes -105 and -106 have no
        // entry.
        mMsgMap.put(SUCCESS, "Success");
        mMsgMap.put(ERROR_NO_NETWORK, "网络开小差，请稍后再试");
        mMsgMap.put(ERROR_UNKNOWN, "系统开小差，请重试");
        mMsgMap.put(ERROR_API_LIMIT, "被挤爆了，请稍候再试");
        mMsgMap.put(ERROR_PARAM_INVALID, "参数错误");
    }

    /**
     * These constants repeat the map's texts as separate literals, so editing one does not change
     * the other.
     */
    public static final String MSG_NO_NETWORK = "网络开小差，请稍后再试";
    public static final String MSG_ERROR_UNKNOWN = "系统开小差，请重试";
    public static final String MSG_ERROR_API_LIMIT = "被挤爆了，请稍候再试";
    public static final String MSG_ERROR_PARAM_INVALID = "参数错误";
    public static final String MSG_SUCCESS = "Success";


    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    /**
     * Example: with an empty message and code -102, this returns the no-network text. With code
     * -106 there is no map entry, so it falls back to the ERROR_UNKNOWN text.
     */
    public String getResultMsg() {
        return !TextUtils.isEmpty(mResultMsg) ? mResultMsg :
                null != mMsgMap.get(mResultCode) ? mMsgMap.get(mResultCode) : mMsgMap.get(ERROR_UNKNOWN);
    }

    public void setResultMsg(String resultMsg) {
        this.mResultMsg = resultMsg;
    }
}
