/*
 * Runs one HTTP request described by an HttpIntent on a YoukuAsyncTask and reports it to a
 * RequestCallback, backed by an etag-keyed response cache. execute copies the intent extras into
 * fields, and the task's background step calls requestWithCache, which may preload the cached body
 * and then hands off to requestNetwork or, for URLs containing "/adv/", to requestAdvertisement.
 * Both send a NetworkRequest2 and map the status code onto resultState, errorMessage, errorDetail
 * and responseBody. The background step then calls onSuccess and may save the cache, and
 * onPostExecute on the handler thread picks handleResult, onError/onEnd or a logout broadcast. All
 * of these steps share the instance fields, and the getters read whatever the last run left in
 * them.
 */
package com.youku.network;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import anetwork.channel.statist.StatisticData;

import com.alibaba.fastjson.JSON;
import com.youku.httpcommunication.HttpConfig;
import com.youku.network.util.HttpUtils;
import com.youku.usercenter.passport.PassportManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call to execute overwrites the fields that the previous run and the getters read, so one
 * instance holds the state of only its latest request.
 */
@SuppressLint("NewApi")
public class NetworkRequest implements NetworkRequestApi {

    public static final String LOGINOUT_RECEIVER_ACTION = "yk_been_loginout_receiver";

    public static final String LOG_TAG = "HttpCommunication.HttpRequestManager";

    public static final String LOG_TAG_YKLOGIN = "YKLogin.HttpCommunication.HttpRequestManager";
    public static final String ERROR_MESSAGE_OFFLINE = "当前无网络连接";
    public static final String ERROR_MESSAGE_SERVER_BUSY = "网络不给力，请稍后再试。";

    /**
     * These have the same values as FLAG_SUCCESS, FLAG_FAILED and FLAG_RELOGIN; they are powers of
     * two so they can be OR-ed, e.g. 2 | 4 = 6 for a failure that needs re-login.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_RELOGIN = 4;

    private static final String HEADER_USER_AGENT = "User-Agent";
    private static final String HEADER_IF_NONE_MATCH = "if-None-Match";
    private static final String HEADER_COOKIE = "Cookie";

    private static final String HEADER_ETAG = "Etag";
    /**
     * Preference key under which saveCookies stores the joined ad cookies; requestAdvertisement
     * reads the value back for the next ad request.
     */
    private static final String AD_COOKIE_KEY = "ad_cookie";

    private boolean setCookie;
    private boolean preferCache;
    /**
     * Set from the "is_cache_data" extra, default true; it gates the cache read, the If-None-Match
     * header and the cache save after onSuccess.
     */
    private boolean useCache;
    private boolean skipCache;
    /**
     * When true, the cached body is read even without a stored etag and is shown at once through
     * publishProgress; onPostExecute then skips duplicate results and errors.
     */
    private boolean ignoreEtag;
    private boolean silent;
    private boolean canceled = false;
    /**
     * Recomputed by requestWithCache on every call; isResponseValid reads it, so it must be set
     * before either request branch runs.
     */
    private boolean advRequest;
    /**
     * Limits the 410 clock-sync resend in requestNetwork to one per instance; a second 410 falls
     * through to the generic error branch.
     */
    private boolean timeRetried;

    private int connectTimeout;
    private int readTimeout;
    private int statusCode;
    /**
     * Starts as FLAG_FAILED, so any path that never sets success (an exception, an empty URL, an
     * unhandled status) is reported as a failure.
     */
    private int resultState = FLAG_FAILED;

    private String method = METHOD_GET;
    private String extraCookie;
    private String errorMessage;
    private String errorDetail;
    /**
     * Holds the cached body first and is then replaced by the network body on a 200; a 204 or 304
     * leaves the cached body in place. getBody and parse read this field.
     */
    private String responseBody;
    /**
     * Filled only when useCache is true; doInBackground2 passes it to HttpUtils.saveCache along
     * with etag and responseBody.
     */
    private String cacheKey;
    private String etag;
    /**
     * Kept apart from responseBody so onPostExecute can tell whether the network result differs
     * from what was already shown.
     */
    private String cachedBody;
    /**
     * requestWithCache is always given this field's value, and the 410 handling rewrites it
     * through HttpUtils.updateUrl before resending.
     */
    private String url;

    private YoukuAsyncTask<Object, Integer, Object> task;

    @Override
    public void setPreferCache(boolean preferCache) {
        this.preferCache = preferCache;
    }

    @Override
    public void setSkipCache(boolean skipCache) {
        this.skipCache = skipCache;
    }

    @Override
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Decides whether the body preloaded from the cache is usable, which in turn decides whether
     * an If-None-Match header is sent. The body must parse as a JSON object, and for non-ad
     * requests a body shorter than 10 characters that contains "[]" is rejected: {"d":[]} (8
     * chars) gives false, while {"data":[]} (11 chars) gives true.
     */
    private boolean isResponseValid() {
        boolean valid = false;
        if (responseBody != null) {
            try {
                // The object is built only to validate the text; a parse failure is caught below
                // and leaves valid false.
                new JSONObject(responseBody);
                if (!advRequest && responseBody.contains("[]") && responseBody.length() < 10) {
                    valid = false;
                } else {
                    valid = true;
                }
            } catch (Exception e) {
            }
        }
        return valid;
    }

    /**
     * 1.请求参数里是否有"/adv/",如有为广告请求，则走requestAdvertisement分支处理；
     * 2.不包含"/adv/"为非广告请求，走requestNetwork分支处理。
     */
    private String requestWithCache(String url, String method, boolean setCookie) throws NullPointerException {
        // Preloading the cache into responseBody matters because a 304 keeps responseBody
        // untouched, so the cached body becomes the result.
        if (useCache) {
            cacheKey = HttpUtils.getCacheKey(url, setCookie);
            etag = HttpUtils.getPreference(cacheKey);
            // The cache is read when an etag was stored for this key, or unconditionally when
            // ignoreEtag is set.
            if (!TextUtils.isEmpty(etag) || ignoreEtag) {
                try {
                    cachedBody = HttpUtils.readCache(cacheKey);
                    responseBody = cachedBody;
                    // publishProgress posts to the handler thread, where handleProgress calls
                    // callback.onComplete if the cached body is non-empty, before the network
                    // answer arrives.
                    if (ignoreEtag && task != null) {
                        task.publishProgress(FLAG_SUCCESS);
                    }
                } catch (Exception e) {
                }
            }
        }
        advRequest = url.contains("/adv/");
        if (!advRequest) {
            return requestNetwork(url, method, setCookie);
        } else {
            return requestAdvertisement(url);
        }
    }

    /**
     * 非广告数据请求
     */
    private String requestNetwork(String url, String method, boolean setCookie) {
        // This local shadows the field and is written only in the 200 branch; the method returns
        // the field, so a 304 or a failure yields the cached body.
        String responseBody = null;
        try {
            NetworkRequest2.Builder requestBuilder = new NetworkRequest2.Builder()
                    .url(url)
                    .readTimeout(readTimeout)
                    .connectTimeout(connectTimeout)
                    .method(method)
                    .retryTimes(2)
                    .charset("UTF-8");

            // The etag is sent only when a usable cached body exists, so that a 304 answer can be
            // served from that body.
            if (useCache && isResponseValid()) {
                requestBuilder.header(HEADER_IF_NONE_MATCH, etag);
            }

            if (setCookie) {
                requestBuilder.header(HEADER_COOKIE, com.youku.usercenter.passport.PassportManager.getInstance().getCookie());
            }

            if(!TextUtils.isEmpty(extraCookie)) {
                requestBuilder.header(HEADER_COOKIE, extraCookie);
            }

            requestBuilder.header(HEADER_USER_AGENT, HttpConfig.userAgent);
            NetworkRequest2 request = requestBuilder.build();
            NetworkResponse response = request.execute();
            boolean success = response.isSuccess();
            statusCode = response.getResponseCode();
            final int ykErrorCode = response.getErrorCode();
            // Throwing here sends control to the outer catch, which sets the server-busy message
            // and leaves resultState unchanged (FLAG_FAILED on a first attempt).
            if (!success) {
                Throwable error = response.getError();
                if (error != null) {
                    throw new Exception(error);
                }
                StatisticData statisticData = response.getStatisticData();
                String statisticDataStr = statisticData != null ? statisticData.toString() : "null";
                throw new Exception("YKErrorCode = " + ykErrorCode + ", msg : " + response.getErrorMessage() + ", StatisticData = " + statisticDataStr);
            }
            // Only the first Etag value is kept; doInBackground2 saves it with the body when the
            // result is cached.
            Map<String, List<String>> headers = response.getConnHeaders();
            if (headers.containsKey(HEADER_ETAG)) {
                List<String> values = headers.get(HEADER_ETAG);
                if (values != null) {
                    etag = values.get(0);
                }
            }
            if (statusCode == 200) {
                this.responseBody = responseBody = readBody(response);
                resultState = FLAG_SUCCESS;
                JSONObject json;
                try {
                    // A body that is not a JSON object is treated as an empty object, so optString
                    // returns "" and no token refresh happens.
                    json = new JSONObject(responseBody);
                } catch (JSONException jsone) {
                    json = new JSONObject();
                }
                String errorCode = json.optString("code");
                // A 200 whose body has code "-309" still counts as success but also asks
                // PassportManager to refresh its token.
                if (TextUtils.equals("-309", errorCode)) {
                    PassportManager.getInstance().refreshSToken();
                }
            } else if (statusCode == 204 || statusCode == 304) {
                resultState = FLAG_SUCCESS;
            } else if (statusCode == 410 && !timeRetried) {
                // Offset is server seconds minus local seconds, e.g. body "1000.7" with a local
                // clock of 990 s gives 10. Retried once; a second 410 is an error.
                timeRetried = true;
                // A body that does not parse as a number throws NumberFormatException (or
                // NullPointerException when there is no body), and the request ends with the
                // server-busy message.
                HttpUtils.timeOffset = (long) Double.parseDouble(readBody(response)) - System.currentTimeMillis() / 1000;
                this.url = HttpUtils.updateUrl(this.url, method);
                // The resend writes the fields itself, and this method returns this.responseBody,
                // so the ignored return value loses nothing. Because it goes through
                // requestWithCache, the cache is reloaded and the branch is chosen again.
                requestWithCache(this.url, method, setCookie);
            } else if (statusCode == 401) {
                errorDetail = readBody(response);
                JSONObject json;
                try {
                    json = new JSONObject(errorDetail);
                } catch (JSONException jsone) {
                    json = new JSONObject();
                }
                errorMessage = json.optString("desc", "此操作需要登录");
                resultState = FLAG_FAILED;
                String errorCode = json.optString("code");
                // Code -301 or -310 adds FLAG_RELOGIN, giving resultState 2 | 4 = 6; onPostExecute
                // then broadcasts LOGINOUT_RECEIVER_ACTION before calling onError.
                if (TextUtils.equals("-301", errorCode) || TextUtils.equals("-310", errorCode)) {
                    resultState = resultState | FLAG_RELOGIN;
                }
            } else {
                errorDetail = readBody(response);
                // The message embeds the status code, e.g. 500, and resultState stays failed.
                errorMessage = "错误" + statusCode + "，请稍后再试。";
            }
        } catch (Exception e) {
            errorMessage = ERROR_MESSAGE_SERVER_BUSY;
        } catch (Error e) {
            errorMessage = ERROR_MESSAGE_SERVER_BUSY;
        }
        return this.responseBody;
    }

    /**
     * 广告数据请求
     * @param url 请求地址
     */
    private String requestAdvertisement(String url) {
        try {
            NetworkRequest2.Builder requestBuilder = new NetworkRequest2.Builder()
                    .url(this.url)
                    .readTimeout(readTimeout)
                    .connectTimeout(connectTimeout)
                    .method(method)
                    .retryTimes(2)
                    .charset("UTF-8");

            if (useCache && isResponseValid()) {
                requestBuilder.header(HEADER_IF_NONE_MATCH, etag);
            }

            requestBuilder.header(HEADER_USER_AGENT, HttpConfig.userAgent);
            // The stored ad cookie comes from saveCookies on an earlier ad response. A logged-in
            // user's passport cookie gets it appended directly, and a logged-out user sends it
            // alone.
            String adCookie = HttpUtils.getPreference(AD_COOKIE_KEY);
            if(PassportManager.getInstance().isLogin()) {
                String cookie = PassportManager.getInstance().getCookie();
                if (!TextUtils.isEmpty(adCookie)) {
                    cookie += adCookie;
                }
                requestBuilder.header(HEADER_COOKIE, cookie);
            } else if(!TextUtils.isEmpty(adCookie)) {
                requestBuilder.header(HEADER_COOKIE, adCookie);
            }
            if(!TextUtils.isEmpty(extraCookie)) {
                requestBuilder.header(HEADER_COOKIE, extraCookie);
            }

            NetworkRequest2 request = requestBuilder.build();
            NetworkResponse response = request.execute();
            // When isSuccess is false, no branch runs: statusCode, errorMessage and resultState
            // keep their prior values and the cached body is returned.
            if(response.isSuccess()) {
                Map<String, List<String>> headers = response.getConnHeaders();
                if (headers.containsKey(HEADER_ETAG)) {
                    List<String> values = headers.get(HEADER_ETAG);
                    if (values != null) {
                        etag = values.get(0);
                    }
                }
                statusCode = response.getResponseCode();
                if (statusCode == 200) {
                    responseBody = readBody(response);
                    resultState = FLAG_SUCCESS;
                    // Set-Cookie values are stored on 200 and 304 only, so other statuses keep the
                    // previously saved ad cookie.
                    saveCookies(response);

                    JSONObject json;
                    try {
                        json = new JSONObject(responseBody);
                    } catch (JSONException jsone) {
                        json = new JSONObject();
                    }
                    String errorCode = json.optString("code");
                    if (TextUtils.equals("-309", errorCode)) {
                        PassportManager.getInstance().refreshSToken();
                    }
                } else if (statusCode == 400) {
                    // On a 400 the raw body becomes the error message, and resultState stays
                    // failed.
                    errorMessage = readBody(response);
                } else if (statusCode == 304) {
                    saveCookies(response);
                    resultState = FLAG_SUCCESS;
                } else if (statusCode == 410) {
                    responseBody = readBody(response);
                    HttpUtils.timeOffset = (long) Double.parseDouble(responseBody) - System.currentTimeMillis() / 1000;
                    this.url = HttpUtils.updateUrl(this.url, method);
                } else if (statusCode == 401) {
                    // On a 401 the body also replaces responseBody, so getBody returns the error
                    // JSON rather than a cached body.
                    errorDetail = responseBody = readBody(response);
                    JSONObject json;
                    try {
                        json = new JSONObject(errorDetail);
                    } catch (JSONException jsone) {
                        json = new JSONObject();
                    }
                    errorMessage = json.optString("desc", "此操作需要登录");
                    resultState = FLAG_FAILED;
                    String errorCode = json.optString("code");
                    if (TextUtils.equals("-301", errorCode) || TextUtils.equals("-310", errorCode)) {
                        resultState = resultState | FLAG_RELOGIN;
                    }
                } else {
                    errorMessage = "网络不给力，请稍后再试。";
                }
            }
        } catch (Exception e) {
            errorMessage = "网络不给力，请稍后再试。";
        }
        return this.responseBody;
    }

    /**
     * Returns null for a null response or for missing or zero-length data, and otherwise decodes
     * the bytes with the platform default charset (UTF-8 on Android).
     */
    private String readBody(NetworkResponse response) {
        String responseBody = null;
        if (response != null) {
            byte[] data = response.getData();
            if (data != null && data.length != 0) {
                responseBody = new String(data);
            }
        }
        return responseBody;
    }

    /**
     * Joins the name=value part of every Set-Cookie value (attributes dropped) with ";", e.g.
     * ["a=1","b=2"] becomes "a=1;b=2;". The stored value is only replaced when this is non-empty.
     */
    private void saveCookies(NetworkResponse response) {
        List<String> cookies = response.getConnHeaders().get("Set-Cookie");
        if (cookies != null && !cookies.isEmpty()) {
            StringBuffer cookieBuffer = new StringBuffer();
            Iterator<String> it = cookies.iterator();
            while (it.hasNext()) {
                String value = it.next();
                int end = value.indexOf(';');
                cookieBuffer.append(end >= 0 ? value.substring(0, end) : value);
                cookieBuffer.append(";");
            }
            String cookie = cookieBuffer.toString();
            if (!TextUtils.isEmpty(cookie)) {
                HttpUtils.savePreference(AD_COOKIE_KEY, cookie);
            }
        }
    }

    @Override
    public <T> T parse(T obj) throws NullPointerException {
        try {
            return (T) JSON.parseObject(responseBody, obj.getClass());
        } catch (Exception e) {
            e.printStackTrace();
            throw new NullPointerException("parse error");
        }
    }

    @Override
    public void execute(final HttpIntent httpIntent, final RequestCallback callback) {
        // Extras with defaults: the cache is on, the etag is honoured, no passport cookie is sent
        // and both timeouts are 0.
        url = httpIntent.getStringExtra("uri");
        method = httpIntent.getStringExtra("method");
        setCookie = httpIntent.getBooleanExtra("is_set_cookie", false);
        useCache = httpIntent.getBooleanExtra("is_cache_data", true);
        ignoreEtag = httpIntent.getBooleanExtra("is_ignore_etag", false);
        connectTimeout = httpIntent.getIntExtra("connect_timeout", 0);
        readTimeout = httpIntent.getIntExtra("read_timeout", 0);
        extraCookie = httpIntent.getStringExtra("cookie");
        // A new task is built on each call, since a YoukuAsyncTask can run only once.
        // doInBackground2 runs on a pool thread, and the other hooks run on the handler thread.
        task = new YoukuAsyncTask<Object, Integer, Object>() {

            @Override
            protected void onProgressUpdate(Integer... values) {
                handleProgress(values);
            }

            @Override
            protected Object doInBackground2(Object... params) {
                String url = NetworkRequest.this.url;
                // With an empty URL, no request is made; resultState is still FLAG_FAILED, so
                // onPostExecute reports this message through onError.
                if (TextUtils.isEmpty(url)) {
                    errorMessage = "URL不存在";
                    return errorMessage;
                }
                String result = requestWithCache(url, method, setCookie);
                // onSuccess runs on the worker thread. The cache is written only if onSuccess
                // returns true, caching is on and the status is 2xx, so a 304 never rewrites the
                // stored entry. With no callback, nothing is cached.
                if (resultState == FLAG_SUCCESS) {
                    if (callback != null) {
                        if (callback.onSuccess(NetworkRequest.this) && useCache && (statusCode >= 200 && statusCode < 300)) {
                            HttpUtils.saveCache(cacheKey, etag, responseBody);
                        }
                    }
                }
                return result;
            }

            // onComplete here delivers the cached body early; the default onComplete forwards it
            // to handleResult.
            protected void handleProgress(Integer... values) {
                if (callback != null && useCache && !TextUtils.isEmpty(responseBody)) {
                    callback.onComplete(NetworkRequest.this);
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if ((resultState & FLAG_SUCCESS) == FLAG_SUCCESS) {
                    if (callback != null) {
                        // With ignoreEtag the cached body has already been shown through
                        // onComplete, so handleResult is skipped when the network body equals it.
                        // For example, a 304 keeps the same body and is skipped, while a changed
                        // 200 body is delivered.
                        if (!useCache || !ignoreEtag || TextUtils.isEmpty(cachedBody) || !cachedBody.equals(responseBody)) {
                            callback.handleResult(NetworkRequest.this);
                        }
                    }
                } else if ((resultState & FLAG_FAILED) == FLAG_FAILED) {
                    if ((resultState & FLAG_RELOGIN) == FLAG_RELOGIN) {
                        HttpConfig.context.sendBroadcast(new Intent(LOGINOUT_RECEIVER_ACTION));
                    }
                    if (callback != null) {
                        if (ERROR_MESSAGE_OFFLINE.equals(errorMessage) && useCache && !ignoreEtag
                                && TextUtils.isEmpty(responseBody)) {
                            callback.onComplete(NetworkRequest.this);
                        } else if (!ignoreEtag || (ignoreEtag && TextUtils.isEmpty(responseBody))) {
                            callback.onError(resultState, errorMessage);
                            callback.onEnd(NetworkRequest.this);
                        }
                    }
                }
            }
        };
        task.execute();
    }

    @Override
    public void executeWithKey(HttpIntent httpIntent,
            RequestCallback callback, String key) {
    }

    @Override
    public void cancel() {
        // After cancel(true), the future reports cancellation, so onPostExecute and its callbacks
        // never run. A doInBackground2 already in progress may still reach onSuccess.
        canceled = true;
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    @Override
    public String getBody() {
        return responseBody == null ? "" : responseBody;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getErrorDetail() {
        return errorDetail;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
