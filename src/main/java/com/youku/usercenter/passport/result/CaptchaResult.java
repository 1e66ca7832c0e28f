package com.youku.usercenter.passport.result;

/**
 * Result of a request the server answers with a captcha or slider check.
 */
public class CaptchaResult extends Result {
}
