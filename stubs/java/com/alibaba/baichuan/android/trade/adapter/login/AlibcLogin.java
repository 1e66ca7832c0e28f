// Stand-in for the Baichuan SDK's AlibcLogin: logged in to Taobao while the stand-in Taobao session
// has a sid.
package com.alibaba.baichuan.android.trade.adapter.login;

import com.ali.auth.third.core.service.impl.CredentialManager;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return CredentialManager.INSTANCE.getInternalSession().sid != null;
    }
}
