package com.youku.usercenter.passport.callback;

import com.youku.usercenter.passport.result.Result;

/**
 * Outcome of binding a social account and logging in; onNeedBindExchange means the chosen account
 * already has another account of that site bound.
 */
public interface SNSLoginBindCallback<T extends Result> extends ICallback<T> {

    void onVerifyRequired(T result);

    void onBindRequired(T result);

    void onCaptchaRequired(T result);

    void onSliderRequired(T result);

    void onRiskIntercept(T result);

    void onNeedRecommendLogin(T result);

    void onNeedBindExchange(T result);
}
