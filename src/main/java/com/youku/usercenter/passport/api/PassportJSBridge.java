/*
 * Lets web pages reach Passport account functions through a WindVane JS bridge registered under
 * the name WVYoukuAccountJSBridge. execute maps the action string by reflection onto a private
 * handler of the same name, which takes the raw params string and the callback. Each handler
 * parses params as JSON, checks required fields and calls the matching asynchronous Passport
 * method. It answers by wrapping a result's JSON in a q, passed to aCallback.a on success and
 * aCallback.b on failure. Handlers do nothing when the callback is null. Any Throwable becomes a
 * default Result or SNSBindInfo JSON sent to aCallback.b.
 */
package com.youku.usercenter.passport.api;

import android.os.Process;
import android.taobao.windvane.jsbridge.e;
import android.taobao.windvane.jsbridge.j;
import android.taobao.windvane.jsbridge.p;
import android.taobao.windvane.jsbridge.q;
import android.text.TextUtils;
import android.util.Log;

import com.youku.passport.result.UnionTokenInfo;
import com.youku.usercenter.passport.api.callback.IRequestCallback;
import com.youku.usercenter.passport.api.result.Result;
import com.youku.usercenter.passport.api.result.SNSBindInfo;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class PassportJSBridge extends e {
	
	private static final String TAG = "PassportJSBridge";
	
	public static final String JS_BRIDGE_ACCOUNT = "WVYoukuAccountJSBridge";
	
	/**
	 * Errors during registration are printed and swallowed, so a failed registration leaves the
	 * bridge unavailable without any signal to callers.
	 */
	public static void register() {
		try {
			Log.d(TAG, "initJSBridge in " + Process.myPid());
			p.a(JS_BRIDGE_ACCOUNT, PassportJSBridge.class);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean execute(String action, String params, j aCallback) {
		boolean isExist = true;
		try {
			// Only a method declared on this class with exactly (String, j) parameters qualifies,
			// which covers the five private handlers. A null action fails here with an exception
			// that the Throwable branch handles.
			Method method = PassportJSBridge.class.getDeclaredMethod(action, String.class, j.class);
			method.invoke(this, params, aCallback);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			// Returning false is the only signal of an unknown action; the callback is not used in
			// that case.
			isExist = false;
		} catch (Throwable e) {
			// Reached when the invoked handler throws (wrapped by invoke) or the lookup fails in
			// another way. The page gets a default Result's JSON and execute still returns true.
			q response = new q();
			Result responseResult = new Result();
			response.a(responseResult.toJson());
			if (aCallback != null) {
				aCallback.b(response);
			}
			e.printStackTrace();
		}
		return isExist;
	}
	
	/**
	 * Expects params such as {"tlsite":"x"}. A missing or empty tlsite fails at once with code
	 * -104, without calling Passport.
	 */
	private void queryThirdBindStatus(String params, final j aCallback) {
		if (aCallback != null) {
			try {
				// The JSONObject constructor throws on null or malformed params, which lands in
				// the catch below.
				JSONObject jsonParams = new JSONObject(params);
				String tlsite = jsonParams.optString("tlsite");
				if (TextUtils.isEmpty(tlsite)) {
					q response = new q();
					SNSBindInfo responseResult = new SNSBindInfo();
					responseResult.setResultCode(-104);
					response.a(responseResult.toJson());
					aCallback.b(response);
				} else {
					Passport.getSNSBindInfo(new IRequestCallback<SNSBindInfo>() {
						@Override
						public void onSuccess(SNSBindInfo result) {
							q response = new q();
							response.a(result.toJson());
							aCallback.a(response);
						}
						@Override
						public void onFailure(SNSBindInfo result) {
							q response = new q();
							response.a(result.toJson());
							aCallback.b(response);
						}
					}, tlsite);
				}
			} catch (Throwable e) {
				q response = new q();
				SNSBindInfo responseResult = new SNSBindInfo();
				response.a(responseResult.toJson());
				aCallback.b(response);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses the same tlsite check as queryThirdBindStatus, but responses use Result. source is
	 * optional: optString yields an empty string for a missing key, and that empty string is
	 * passed on.
	 */
	private void bindThirdAccount(String params, final j aCallback) {
		if (aCallback != null) {
			try {
				JSONObject jsonParams = new JSONObject(params);
				String tlsite = jsonParams.optString("tlsite");
				if (TextUtils.isEmpty(tlsite)) {
					q response = new q();
					Result responseResult = new Result();
					responseResult.setResultCode(-104);
					response.a(responseResult.toJson());
					aCallback.b(response);
				} else {
					String source = jsonParams.optString("source");
					Passport.bindSNS(new IRequestCallback<Result>() {
						@Override
						public void onSuccess(Result result) {
							q response = new q();
							response.a(result.toJson());
							aCallback.a(response);
						}
						@Override
						public void onFailure(Result result) {
							q response = new q();
							response.a(result.toJson());
							aCallback.b(response);
						}
					}, tlsite, source);
				}
			} catch (Throwable e) {
				q response = new q();
				Result responseResult = new Result();
				response.a(responseResult.toJson());
				aCallback.b(response);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mirrors bindThirdAccount, sending the same tlsite and source fields to Passport.unbindSNS.
	 */
	private void unbindThirdAccount(String params, final j aCallback) {
		if (aCallback != null) {
			try {
				JSONObject jsonParams = new JSONObject(params);
				String tlsite = jsonParams.optString("tlsite");
				if (TextUtils.isEmpty(tlsite)) {
					q response = new q();
					Result responseResult = new Result();
					responseResult.setResultCode(-104);
					response.a(responseResult.toJson());
					aCallback.b(response);
				} else {
					String source = jsonParams.optString("source");
					Passport.unbindSNS(new IRequestCallback<Result>() {
						@Override
						public void onSuccess(Result result) {
							q response = new q();
							response.a(result.toJson());
							aCallback.a(response);
						}
						@Override
						public void onFailure(Result result) {
							q response = new q();
							response.a(result.toJson());
							aCallback.b(response);
						}
					}, tlsite, source);
				}
			} catch (Throwable e) {
				q response = new q();
				Result responseResult = new Result();
				response.a(responseResult.toJson());
				aCallback.b(response);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Checks run in order: an empty unitId gives -104, then a missing Passport login gives -106.
	 * Only after both pass is a token requested.
	 */
	private void getUnionToken(String params, final j aCallback) {
		if (aCallback != null) {
			try {
				JSONObject jsonParams = new JSONObject(params);
				String unitId = jsonParams.optString("unitId");
				String from = jsonParams.optString("from");
				if (TextUtils.isEmpty(unitId)) {
					q response = new q();
					Result responseResult = new Result();
					responseResult.setResultCode(-104);
					response.a(responseResult.toJson());
					aCallback.b(response);
				} else if(!Passport.isLogin()) {
					q response = new q();
					Result responseResult = new Result();
					responseResult.setResultCode(-106);
					response.a(responseResult.toJson());
					aCallback.b(response);
				} else if (TextUtils.isEmpty(from)) {
					Passport.getUnionToken(new IRequestCallback<UnionTokenInfo>() {
						@Override
						public void onSuccess(UnionTokenInfo result) {
							q response = new q();
							response.a(result.toJson());
							aCallback.a(response);
						}

						@Override
						public void onFailure(UnionTokenInfo result) {
							q response = new q();
							response.a(result.toJson());
							aCallback.b(response);
						}
					}, unitId);
				} else {
					Passport.getUnionTokenByUnit(new IRequestCallback<UnionTokenInfo>() {
						@Override
						public void onSuccess(UnionTokenInfo result) {
							q response = new q();
							response.a(result.toJson());
							aCallback.a(response);
						}

						@Override
						public void onFailure(UnionTokenInfo result) {
							q response = new q();
							response.a(result.toJson());
							aCallback.b(response);
						}
					}, unitId, from);
				}
			} catch (Throwable e) {
				// This catch only covers failures thrown while starting the request; later errors
				// arrive through the Passport callbacks above.
				q response = new q();
				Result responseResult = new Result();
				response.a(responseResult.toJson());
				aCallback.b(response);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Answers with an empty q right after Passport.pullLoginDialog returns. It reports that the
	 * dialog was requested, not how login ended, and a missing from is passed as an empty string.
	 */
	private void pullLoginDialog(String params, final j aCallback) {
		if (aCallback != null) {
			try {
				JSONObject jsonParams = new JSONObject(params);
				String from = jsonParams.optString("from");
				Passport.pullLoginDialog(from);
				aCallback.a(new q());
			} catch (Throwable e) {
				q response = new q();
				Result responseResult = new Result();
				response.a(responseResult.toJson());
				aCallback.b(response);
				e.printStackTrace();
			}
		}
	}
}
