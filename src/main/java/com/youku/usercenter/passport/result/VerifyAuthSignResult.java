/*
 * Extends Result with one public field holding an application name.
 */
package com.youku.usercenter.passport.result;

public class VerifyAuthSignResult extends Result {
    /**
     * 应用名
     */
    public String mAppName;
}
