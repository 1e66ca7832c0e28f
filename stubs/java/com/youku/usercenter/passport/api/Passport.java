// Stand-in for the passport SDK's static facade com.youku.usercenter.passport.api.Passport: it
// answers from the one session PassportManager keeps and the account signed in: social bindings,
// union tokens, and the Taobao session (opened for an account with Taobao bound).
package com.youku.usercenter.passport.api;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.youku.passport.result.UnionTokenInfo;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.StandInAccount;
import com.youku.usercenter.passport.api.callback.IRequestCallback;
import com.youku.usercenter.passport.api.result.Result;
import com.youku.usercenter.passport.api.result.SNSBindInfo;
import com.youku.usercenter.passport.remote.UserInfo;

import java.util.UUID;

public class Passport {
    public static boolean isLogin() {
        return PassportManager.getInstance().isLogin();
    }

    public static UserInfo getUserInfo() {
        com.youku.usercenter.passport.result.UserInfo user = PassportManager.getInstance().getUserInfo();
        UserInfo info = new UserInfo();
        info.mUid = user.mUid;
        info.mNickName = user.mNickName;
        return info;
    }

    public static final int CODE_NOT_LOGIN = -106;
    public static final int CODE_NOT_BOUND = -107;
    public static final int CODE_NO_AUTHORIZATION = -108;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Opens a Taobao session when the signed-in account has Taobao bound. */
    public static void checkAndLoginTaobao(final IRequestCallback<Result> callback) {
        final Result result = new Result();
        StandInAccount account = PassportManager.getInstance().getSignedInAccount();
        if (account == null) {
            result.setResultCode(CODE_NOT_LOGIN);
        } else if (!account.sns.containsKey("taobao")) {
            result.setResultCode(CODE_NOT_BOUND);
            result.setResultMsg("未绑定淘宝账号");
        } else {
            CredentialManager.InternalSession session = new CredentialManager.InternalSession();
            session.sid = UUID.randomUUID().toString();
            CredentialManager.INSTANCE.setInternalSession(session);
        }
        answer(callback, result, result.getResultCode() == 0);
    }

    public static void getSNSBindInfo(IRequestCallback<SNSBindInfo> callback, String tlsite) {
        SNSBindInfo info = new SNSBindInfo();
        StandInAccount account = PassportManager.getInstance().getSignedInAccount();
        if (account == null) {
            info.setResultCode(CODE_NOT_LOGIN);
        } else {
            info.mTlsite = tlsite;
            info.mBound = account.sns.containsKey(tlsite);
            info.mNickName = account.sns.get(tlsite);
        }
        answer(callback, info, info.getResultCode() == 0);
    }

    /** Binding needs the third party's authorization, which the stand-in cannot get. */
    public static void bindSNS(IRequestCallback<Result> callback, String tlsite, String source) {
        Result result = new Result();
        result.setResultCode(PassportManager.getInstance().getSignedInAccount() == null ? CODE_NOT_LOGIN
                : CODE_NO_AUTHORIZATION);
        answer(callback, result, false);
    }

    public static void unbindSNS(IRequestCallback<Result> callback, String tlsite, String source) {
        Result result = new Result();
        StandInAccount account = PassportManager.getInstance().getSignedInAccount();
        if (account == null) {
            result.setResultCode(CODE_NOT_LOGIN);
        } else if (account.sns.remove(tlsite) == null) {
            result.setResultCode(CODE_NOT_BOUND);
        }
        answer(callback, result, result.getResultCode() == 0);
    }

    public static void getUnionToken(IRequestCallback<UnionTokenInfo> callback, String unit) {
        getUnionTokenByUnit(callback, unit, null);
    }

    public static void getUnionTokenByUnit(IRequestCallback<UnionTokenInfo> callback, String unit, String from) {
        UnionTokenInfo info = new UnionTokenInfo();
        if (!isLogin()) {
            info.setResultCode(CODE_NOT_LOGIN);
        } else {
            info.mUnit = unit;
            info.mToken = UUID.randomUUID().toString();
        }
        answer(callback, info, info.getResultCode() == 0);
    }

    public static void pullLoginDialog(String from) {
        PassportManager.getInstance().startLoginActivity(PassportManager.getInstance().getApplicationContext(), from);
    }

    private static <T> void answer(final IRequestCallback<T> callback, final T result, final boolean success) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
            }
        });
    }
}
