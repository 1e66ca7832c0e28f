package com.youku.usercenter.passport.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.StandInAccount;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.result.LoginResult;

import java.util.concurrent.Callable;

/**
 * Accounts in the sign-in stand-in, the login result that starts the recommend screen, and a wait
 * for the work the screens hand to the thread pool.
 */
final class PassportTestSupport {

    private PassportTestSupport() {
    }

    static StandInAccount account(String nickname, String mobile, long vipDaysLeft) {
        StandInAccount account = new StandInAccount(nickname + "-" + System.nanoTime(), nickname);
        account.mobile = mobile;
        if (vipDaysLeft > 0) {
            account.vipExpireTime = System.currentTimeMillis() / 1000L + vipDaysLeft * 86400L;
        }
        PassportManager.getInstance().addAccount(account);
        return account;
    }

    /** Logs in with a mobile several accounts share: the result names them. */
    static LoginResult recommendation(String mobile) {
        LoginData data = new LoginData();
        data.mLoginType = "passport";
        data.mPassport = mobile;
        Recorder recorder = new Recorder();
        PassportManager.getInstance().login(recorder, data);
        shadowOf(Looper.getMainLooper()).idle();
        return recorder.result;
    }

    /** A social login with an account bound to no account: the result names the accounts to bind. */
    static LoginResult snsRecommendation(String tlsite, String snsNickname, String mobile) {
        Recorder recorder = new Recorder();
        PassportManager.getInstance().snsLogin(recorder, tlsite, snsNickname, mobile);
        shadowOf(Looper.getMainLooper()).idle();
        return recorder.result;
    }

    /** Runs the main looper until the condition holds (the request runs on the thread pool). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static class Recorder implements LoginCallback<LoginResult> {
        LoginResult result;
        String outcome;

        private void record(String what, LoginResult r) {
            outcome = what;
            result = r;
        }

        @Override public void onSuccess(LoginResult r) { record("success", r); }
        @Override public void onFailure(LoginResult r) { record("failure", r); }
        @Override public void onVerifyRequired(LoginResult r) { record("verify", r); }
        @Override public void onBindRequired(LoginResult r) { record("bind", r); }
        @Override public void onCaptchaRequired(LoginResult r) { record("captcha", r); }
        @Override public void onSliderRequired(LoginResult r) { record("slider", r); }
        @Override public void onRiskIntercept(LoginResult r) { record("risk", r); }
        @Override public void onNeedRecommendLogin(LoginResult r) { record("recommend", r); }
        @Override public void onNeedShowProtocol(LoginResult r) { record("protocol", r); }
    }
}
