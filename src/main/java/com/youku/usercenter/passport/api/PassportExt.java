/*
 * Provides Taobao session helpers on top of the Passport API. The first reports the current Taobao
 * session sid. If AlibcLogin says no one is logged in, it first logs in through
 * Passport.checkAndLoginTaobao. The second logs out through the MemberSDK LoginService and then
 * logs in again. Both report outcomes only through the passed callback, either at once or later
 * from the login and logout callbacks. Any exception thrown while starting the work becomes a
 * failure result carrying the exception message.
 */
package com.youku.usercenter.passport.api;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.login.LoginService;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.youku.passport.result.CommonResult;
import com.youku.usercenter.passport.api.callback.IRequestCallback;
import com.youku.usercenter.passport.api.result.Result;

public final class PassportExt {

	/**
	 * With a null callback nothing happens at all, not even a login attempt. The sid is always
	 * read from CredentialManager, after login when one was needed.
	 */
	public static void getTaobaoSid(final IRequestCallback<CommonResult<String>> aCallback) {
		if (aCallback != null) {
			try {
				final CommonResult<String> result = new CommonResult<String>();
				// Already logged in: succeed at once with result code 0 and the current sid.
				if (AlibcLogin.getInstance().isLogin()) {
					result.setResultCode(0);
					result.content = CredentialManager.INSTANCE.getInternalSession().sid;
					aCallback.onSuccess(result);
				} else {
					Passport.checkAndLoginTaobao(new IRequestCallback<Result>() {
						@Override
						public void onSuccess(Result result2) {
							result.setResultCode(0);
							result.content = CredentialManager.INSTANCE.getInternalSession().sid;
							aCallback.onSuccess(result);
						}

						@Override
						public void onFailure(Result result2) {
							// On failure, the login result's code and message are copied into the
							// same CommonResult instance that would have carried the sid.
							result.setResultCode(result2.getResultCode());
							result.setResultMsg(result2.getResultMsg());
							aCallback.onFailure(result);
						}
					});
				}
			} catch (Exception e) {
				// A fresh result is built here, so only its message is set and its code keeps the
				// CommonResult default.
				CommonResult<String> result = new CommonResult<String>();
				result.setResultMsg(e.getMessage());
				aCallback.onFailure(result);
			}
		}
	}

	/**
	 * Unlike getTaobaoSid, this runs the logout and login even with a null callback; every use of
	 * the callback is null-checked.
	 */
	public static void handleSidExpireError(final IRequestCallback<Result> aCallback) {
		try {
			LoginService service = MemberSDK.getService(LoginService.class);
			service.logout(new LogoutCallback() {
				public void onSuccess() {
					// Login starts only after logout reports success. A logout failure ends the
					// flow with its code and message.
					Passport.checkAndLoginTaobao(new IRequestCallback<Result>() {
						@Override
						public void onSuccess(Result result) {
							if (aCallback != null) {
								aCallback.onSuccess(result);
							}
						}

						@Override
						public void onFailure(Result result) {
							if (aCallback != null) {
								aCallback.onFailure(result);
							}
						}
					});
				}

				public void onFailure(int code, String msg) {
					if (aCallback != null) {
						Result result = new Result();
						result.setResultCode(code);
						result.setResultMsg(msg);
						aCallback.onFailure(result);
					}
				}
			});
		} catch (Exception e) {
			if (aCallback != null) {
				Result result = new Result();
				result.setResultMsg(e.getMessage());
				aCallback.onFailure(result);
			}
		}
	}
}
