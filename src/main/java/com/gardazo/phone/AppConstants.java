package com.gardazo.phone;

/**
 * Names shared across the app: the local broadcast actions sent when the passport session signs
 * in or out.
 */
public class AppConstants {
    public static final String passportLoginAction = "com.gardazo.phone.action.PASSPORT_LOGIN";
    public static final String passportLogoutAction = "com.gardazo.phone.action.PASSPORT_LOGOUT";
}
