// Stand-in for UT's app-key request signing (com.ut.mini.core.sign.UTSecurityThridRequestAuthentication):
// keeps the app key and auth code it is given; signs nothing.
package com.ut.mini.core.sign;

public class UTSecurityThridRequestAuthentication implements IUTRequestAuthentication {
    private final String appKey;
    private final String authCode;

    public UTSecurityThridRequestAuthentication(String appKey, String authCode) {
        this.appKey = appKey;
        this.authCode = authCode;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAuthCode() {
        return authCode;
    }
}
