package com.youku.network;

public interface NetworkRequestApi {

    /**
     * onSuccess and onStart run on the worker thread. The other callbacks run on the handler
     * thread after the work ends.
     */
    public abstract class RequestCallback {

        /**
         * Called by {@link #onSuccess(NetworkRequestApi)}, on worker thread.
         */
        public void onStart(NetworkRequestApi request) {
        }

        /**
         * Request succeeded, on worker thread.
         * 
         * @return If true, cache the response body.
         */
        public boolean onSuccess(NetworkRequestApi request) {
            // By default onStart runs first and the body is cached.
            onStart(request);
            return true;
        }

        /**
         * Request failed, on UI Thread.
         */
        public void onError(int resultState, String errorMessage) {
            // The default forwards only the message; the state flags are dropped.
            onErrorMessage(errorMessage);
        }

        /**
         * Request failed, on UI Thread.
         */
        public void onErrorMessage(String errorMessage) {
        }

        /**
         * Request failed, on UI Thread.
         */
        public void onEnd(NetworkRequestApi request) {
        }

        /**
         * Cached response body is available, on UI Thread.
         */
        public void onComplete(NetworkRequestApi request) {
            // By default a cached body is handled like a final result, so handleResult may run
            // twice for one request.
            handleResult(request);
        }

        public void onFinally(NetworkRequestApi request) {
        }

        /**
         * Runs on the UI thread after request completed.
         */
        public abstract void handleResult(NetworkRequestApi request);
    }

    public static final String METHOD_GET = "GET";

    public static final String METHOD_POST = "POST";

    /**
     * Request succeed flag.
     * 
     * @see RequestCallback#onSuccess(NetworkRequestApi)
     */
    public static final int FLAG_SUCCESS = 1;

    /**
     * Request failed flag.
     * 
     * @see RequestCallback#onError(int, String)
     */
    public static final int FLAG_FAILED = 2;

    /**
     * Re-login is needed, check by {@link RequestCallback#onError(int, String)}
     */
    public static final int FLAG_RELOGIN = 4;

    public void setPreferCache(boolean preferCache);

    public void setSkipCache(boolean skipCache);

    public void setSilent(boolean silent);

    /**
     * Deserializes the current body into the type of the given object.
     */
    public <T> T parse(T entry);

    /**
     * Issues the request described by the intent and reports the result to the callback.
     */
    public void execute(HttpIntent httpIntent, RequestCallback callback);

    public void executeWithKey(HttpIntent httpIntent, RequestCallback callback, String key);

    /**
     * Cancel this request.
     */
    public void cancel();

    /**
     * @return response body, or an empty string if there is none.
     */
    public String getBody();

    /**
     * @return Return the error message for this request or null if no error occurred.
     */
    public String getErrorMessage();

    /**
     * Raw body of a failed response, if one was read.
     */
    public String getErrorDetail();

    /**
     * @return HTTP status code
     */
    public int getStatusCode();

    /**
     * @return true if this request was cancelled.
     */
    public boolean isCanceled();
}
