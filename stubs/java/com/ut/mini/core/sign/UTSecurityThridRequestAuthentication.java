// Stand-in for UT's app-key request signing (com.ut.mini.core.sign.UTSecurityThridRequestAuthentication):
// signs nothing.
package com.ut.mini.core.sign;

public class UTSecurityThridRequestAuthentication implements IUTRequestAuthentication {
    public UTSecurityThridRequestAuthentication(String appKey, String authCode) {
    }
}
