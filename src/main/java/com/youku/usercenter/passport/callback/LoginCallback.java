package com.youku.usercenter.passport.callback;

import com.youku.usercenter.passport.result.Result;

/**
 * Outcome of a login: besides success and failure, the steps the server asks for before it lets
 * the user in.
 */
public interface LoginCallback<T extends Result> extends ICallback<T> {

    void onVerifyRequired(T result);

    void onBindRequired(T result);

    void onCaptchaRequired(T result);

    void onSliderRequired(T result);

    void onRiskIntercept(T result);

    void onNeedRecommendLogin(T result);

    void onNeedShowProtocol(T result);
}
