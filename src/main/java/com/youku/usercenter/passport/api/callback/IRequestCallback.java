package com.youku.usercenter.passport.api.callback;

/**
 * Outcome of a request made through the passport API.
 */
public interface IRequestCallback<T> {

    void onSuccess(T result);

    void onFailure(T result);
}
