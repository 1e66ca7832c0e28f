/*
 * Carries the outcome of one network request: raw HTTP data, headers, statistics, an optional
 * MtopResponse, and a custom error code beside the HTTP response code. getErrorCode, isSuccess and
 * getError combine these fields. A set MtopResponse decides success, and a negative custom code
 * takes priority over the response code.
 */
package com.youku.network;

import android.text.TextUtils;

import anetwork.channel.statist.StatisticData;

import com.youku.network.config.ErrorCodes;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 网络请求回包实体类
 *
 */
public class NetworkResponse {
    /**
     * 请求的创建方式
     * <p>
     * <code>
     * <pre>
     *     NetworkResponse ykResponse = NetworkResponse.create()
     *     .setXXXX();
     * </pre>
     * </code>
     */
    public static NetworkResponse create() {
        return new NetworkResponse();
    }

    /**
     * 定制错误码
     *
     * @see com.youku.network.config.ErrorCodes
     */
    private int errorCode;
    /**
     * 定制错误信息
     */
    private String errorMsg;

    /**
     * Set directly, or built lazily by getError when responseCode is negative.
     */
    private Throwable error;

    /* HTTP标准字段 */
    // 网络HTTP response code.
    private int responseCode;
    private String desc;
    private byte[] data;
    private Map<String, List<String>> connHeaders;
    private StatisticData statisticData;
    private MtopResponse mtopResponse;


    public NetworkResponse() {
        // 0 means no custom error; -1 marks a response code not yet set, which makes isSuccess
        // false and getError non-null.
        this.errorCode = 0;
        this.responseCode = -1;
    }

    /**
     * 获取错误码。优先返回自定义错误码。
     */
    public int getErrorCode() {
        // Only negative custom codes win: errorCode -3 with responseCode 200 gives -3, while
        // errorCode 0 or any positive value gives 200.
        if (this.errorCode < 0) {
            return this.errorCode;
        } else {
            return this.responseCode;
        }
    }

    public boolean hasMtopResponse() {
        return mtopResponse != null;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 根据ErrorCode获取错误提示
     */
    public String getErrorMessage() {
        // Uses the raw errorCode, not the value getErrorCode chooses, so the response code never
        // reaches this lookup.
        return ErrorCodes.getErrorMessage(errorCode);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * http response 返回的内容.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * http response 返回的header字段.
     */
    public Map<String, List<String>> getConnHeaders() {
        return this.connHeaders;
    }

    public void setConnHeaders(Map<String, List<String>> connHeaders) {
        this.connHeaders = connHeaders;
    }

    public Throwable getError() {
        // 未设置错误且responseCode为负时，生成Throwable
        if (this.error == null && responseCode < 0) {
            // Built once and cached in error, so a later setResponseCode does not change it; a
            // null desc prints as "null".
            this.error = new Throwable(String.format("Netowrk SDK error: %d, %s", this.responseCode, this.desc));
        }
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    /**
     * 数据统计字段
     */
    public StatisticData getStatisticData() {
        return statisticData;
    }

    public void setStatisticData(StatisticData statisticData) {
        this.statisticData = statisticData;
    }

    public boolean isSuccess() {
        if (hasMtopResponse()) {
            // A set MtopResponse decides alone, ignoring errorCode and responseCode.
            return mtopResponse.isApiSuccess();
        }
        // Both conditions must hold: responseCode 200 fails when ErrorCodes counts errorCode as a
        // network error, and the default -1 always fails.
        return !ErrorCodes.isNetworkError(this.errorCode) && this.responseCode > 0;
    }

    /**
     * 判断是否非Http连接。
     */
    public boolean isNonHttpConnection() {
        boolean result = false;

        if (statisticData != null) {
            String conType = statisticData.connectionType;
            // A missing or empty type counts as HTTP, and "HTTPS" or "Http" also count as HTTP
            // because the comparison ignores case.
            if (!TextUtils.isEmpty(conType) && !"http".equalsIgnoreCase(conType) && !"https".equalsIgnoreCase(conType)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 获取Mtop返回的回包对象
     */
    public MtopResponse getMtopResponse() {
        return mtopResponse;
    }

    /**
     * 设置Mtop对象
     */
    public void setMtopResponse(MtopResponse mtopResponse) {
        this.mtopResponse = mtopResponse;
    }

    @Override
    public String toString() {
        // Prints the raw errorCode and the error field as stored, without the lazy Throwable; data
        // is decoded with the platform default charset.
        return "YKResponse{" + "ykErrorCode=" + errorCode + ", ykErrorMsg='" + errorMsg + '\''
                + ", error=" + error + ", responseCode=" + responseCode + ", desc='" + desc + '\''
                + ", bytedata=" + (data == null ? "Null" : new String(data)) + ", connHeadFields="
                + connHeaders + ", statisticData=" + statisticData + '}';
    }
}
