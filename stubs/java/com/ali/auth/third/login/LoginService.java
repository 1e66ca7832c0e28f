// Stand-in for the Ali auth SDK's LoginService: logout ends the stand-in Taobao session.
package com.ali.auth.third.login;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.login.callback.LogoutCallback;

public interface LoginService {
    void logout(LogoutCallback callback);

    class SessionLoginService implements LoginService {
        @Override
        public void logout(LogoutCallback callback) {
            CredentialManager.INSTANCE.setInternalSession(null);
            callback.onSuccess();
        }
    }
}
