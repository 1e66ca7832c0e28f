/*
 * Holds the settings of one network request as mutable fields with getters and setters. create()
 * returns an instance with the field defaults, and the caller fills it through setter calls before
 * handing it on. Only getApiKey derives a value, from apiName and apiVersion; the other methods
 * store and return what was set. Map fields are returned and stored by reference, so changes made
 * through a getter's map, or to a map passed to a setter, are seen by the request.
 */
package com.youku.network;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * 网络请求实体类
 *
 */
public class NetworkRequest3 {

    /**
     * The field initializers below do not read these constants; they repeat the same literal
     * values, so changing a constant leaves the instance defaults unchanged.
     */
    public static final String DEFAULT_CHARSET = "UTF-8";
    public static final String DEFAULT_HTTP_METHOD = "GET";
    public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    public static final int DEFAULT_READ_TIMEOUT = 10000;
    public static final boolean DEFAULT_AUTO_RETRY = true;
    public static final int DEFAULT_RETRY_TIMES = 2;

    /**
     * 请求的创建方式
     *
     * <code>
     * <pre>
     *     NetworkRequest3 ykRequest = NetworkRequest3.create()
     *     .setXXX();
     * </pre>
     * </code>
     */
    public static NetworkRequest3 create() {
        // Same as calling the public constructor; every field starts at its initializer value.
        NetworkRequest3 ykRequest = new NetworkRequest3();
        return ykRequest;
    }

    // 请求的接口key，两个字段非空时生效
    private String apiName;
    private String apiVersion;

    private String appKey;
    private String pagePath;
    private String pageUrl;
    // 基础路径
    private String baseUrl;

    private Mtop mtop;
    // 标识
    private String tag;

    // 请求参数
    private Map<String, String> params = new HashMap<>();

    // 额外的信息，用于给业务透传标识，只支持String类型
    private Map<String, String> extras = new HashMap<>();

    /* HTTP标准字段 */

    // JSON数据，默认"{}"
    private String dataJson = "{}";
    // 请求头参数
    private Map<String, String> headers = new HashMap<>();

    private String refererUrl;
    // 本地cache的Key，string类型
    private String cacheKey;
    // 是否强制刷新
    private boolean forceRefresh;
    // 是否是异步请求，默认为false
    private boolean isAsync;
    // 请求方法，默认GET
    private MethodEnum method = MethodEnum.GET;

    /**
     * 自定义的请求body数据，接口只支持byte[]类型，业务自行根据字符串类型转换成byte[]
     */
    private RequestBody requestBody;

    // 默认10秒
    private int connectTimeout = 10000;
    // 默认10秒
    private int readTimeout = 10000;
    /**
     * Write and send timeouts share the 10000 default of connect and read, but have no DEFAULT
     * constant.
     */
    private int writeTimeout = 10000;
    private int sendTimeout = 10000;
    // 默认GET
    private String httpMethodName = "GET";
    // 默认UTF-8
    private String charset = "UTF-8";
    // 默认true
    private boolean autoRetry = true;
    // 默认2
    private int retryTimes = 2;
    /**
     * Separate from retryTimes; both start at 2, and setting one does not change the other.
     */
    private int maxRetries = 2;
    // 是否SSL连接
    private boolean sslEnabled;
    // 是否开启cache处理，默认为FALSE
    private boolean cacheEnabled;
    /**
     * Unlike params, headers, extras and formFields, this map starts null, so callers must check
     * it before using getFileParams.
     */
    private Map<String, String> fileParams;
    // 链接协议
    private ProtocolEnum protocol;
    // user-agent字段
    private String userAgent;
    // app-version字段
    private String appVersion;
    // trace-id字段
    private String traceId;
    // 请求的状态码
    private int statusCode = -1;
    // form表单字段
    private Map<String, String> formFields = new HashMap<>();

    public NetworkRequest3() {
    }

    // 获取请求的Key
    public String getApiKey() {
        // Stays null unless both parts are non-blank; for example, apiName set with a blank
        // apiVersion returns null, so callers must handle a null key.
        String key = null;
        if (!StringUtils.isBlank(apiName) && !StringUtils.isBlank(apiVersion)) {
            // StringUtils.concatStr2LowerCase from mtopsdk builds the key from the two parts;
            // nothing is cached, so the key is recomputed on each call.
            key = StringUtils.concatStr2LowerCase(this.apiName, this.apiVersion);
        }

        return key;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * @Description Timeout.
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        // Milliseconds, since the default of 10000 is commented as 10 seconds; no range check is
        // made, so zero or negative values are stored as given.
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * @Description Http protocol.
     * <p>
     * Http协议属性，如POST/GET等。
     */
    public String getHttpMethodName() {
        return httpMethodName;
    }

    public void setHttpMethodName(String httpMethodName) {
        // Independent of the method field: setting this string does not update the MethodEnum, nor
        // the reverse.
        this.httpMethodName = httpMethodName;
    }

    /**
     * @Description Auto retry.
     */
    public boolean isAutoRetry() {
        return autoRetry;
    }

    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        // Stored without a range check; autoRetry is a separate flag, and setting it to false
        // leaves this count unchanged.
        this.retryTimes = retryTimes;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Replaces the map instead of copying entries; passing null makes later putParam and getParam
     * calls throw NullPointerException.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void putParam(String key, String value) {
        // Writes into the current params map, so a duplicate key replaces the earlier value.
        this.params.put(key, value);
    }

    public String getParam(String key) {
        // Returns null both for an absent key and for a key mapped to null.
        return this.params.get(key);
    }

    /**
     * 设置额外的请求信息
     */
    public void setExtras(Map<String, String> extras) {
        // Like setParams, this stores the given map itself and keeps null as is.
        this.extras = extras;
    }

    public Map<String, String> getExtras() {
        return this.extras;
    }

    /**
     * @Description TAG
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * @Description Charset for decode.
     */
    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        // Replaces the default "{}"; null is stored without a check.
        this.dataJson = dataJson;
    }

    /**
     * 是否SSL连接
     */
    public boolean isSslEnabled() {
        return sslEnabled;
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public Map<String, String> getFileParams() {
        return fileParams;
    }

    public void setFileParams(Map<String, String> fileParams) {
        this.fileParams = fileParams;
    }

    public ProtocolEnum getProtocol() {
        return protocol;
    }

    public void setProtocol(ProtocolEnum protocol) {
        // Protocol has no default and stays null until it is set.
        this.protocol = protocol;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        // Starts at -1, so reading back -1 means setStatusCode was never called or was given -1.
        this.statusCode = statusCode;
    }

    public String getRefererUrl() {
        return refererUrl;
    }

    public void setRefererUrl(String refererUrl) {
        this.refererUrl = refererUrl;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public boolean isAsync() {
        return isAsync;
    }

    public void setAsync(boolean async) {
        isAsync = async;
    }

    public Mtop getMtop() {
        return mtop;
    }

    public void setMtop(Mtop mtop) {
        this.mtop = mtop;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String key, String value) {
        // Goes into the current headers map; if setHeaders was given null, this throws
        // NullPointerException.
        headers.put(key, value);
    }

    public void setHeaders(Map<String, String> headers) {
        // Stores the reference; entries added earlier with addHeader are dropped along with the
        // old map.
        this.headers = headers;
    }

    public Map<String, String> getFormFields() {
        return formFields;
    }

    public void setFormFields(Map<String, String> formFields) {
        this.formFields = formFields;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public int getSendTimeout() {
        return sendTimeout;
    }

    public void setSendTimeout(int sendTimeout) {
        this.sendTimeout = sendTimeout;
    }

    public MethodEnum getMethod() {
        return method;
    }

    public void setMethod(MethodEnum method) {
        // Changes only the MethodEnum; httpMethodName keeps its own value, which also starts as
        // "GET".
        this.method = method;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(RequestBody requestBody) {
        // Stores the body object itself, so later changes to its contentType or data are seen by
        // this request.
        this.requestBody = requestBody;
    }

}
