// Stand-in for the passport SDK's com.youku.usercenter.passport.PassportManager: one local session,
// signed out until a user signs in through StandInLoginActivity (opened by startLoginActivity).
// Signing in and out sends the local broadcasts AppConstants names.
// It also keeps the accounts of the stand-in passport service (added with addAccount) and answers
// the calls of the passport screens from them: login by user key or by mobile/email (several
// matches give a recommendation), social login and bind, and the merge of recommended accounts.
// Callbacks run on the main thread.
package com.youku.usercenter.passport;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.gardazo.phone.AppConstants;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.callback.SNSLoginBindCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.data.MergeUserData;
import com.youku.usercenter.passport.data.PassportMergeData;
import com.youku.usercenter.passport.data.RecommendMergeUserData;
import com.youku.usercenter.passport.data.SNSLoginBindData;
import com.youku.usercenter.passport.data.SNSMergeData;
import com.youku.usercenter.passport.data.ShowMergeData;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.RecommendMergeUserResult;
import com.youku.usercenter.passport.result.SNSBindLoginResult;
import com.youku.usercenter.passport.result.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PassportManager {
    private static PassportManager instance;

    /** Result codes of the stand-in service. */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NO_ACCOUNT = -101;
    public static final int CODE_BAD_TOKEN = -102;

    private static final String[] SNS_SITES = {"qzone", "sina", "wechat", "taobao", "alipay"};

    private Context context;
    private UserInfo user;
    private String from;
    private final PassportConfig config = new PassportConfig();
    private final AccountService accountService = new AccountService();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Map<String, StandInAccount> accounts = new LinkedHashMap<String, StandInAccount>();
    /** Recommendation token to the user keys it recommends. */
    private final Map<String, List<String>> recommendations = new HashMap<String, List<String>>();
    /** Recommendation token to the merge tokens handed out for it, each to {field, value}. */
    private final Map<String, Map<String, String[]>> mergeTokens = new HashMap<String, Map<String, String[]>>();
    /** Key of a social user waiting to be bound to {site, nickname}. */
    private final Map<String, String[]> pendingSnsUsers = new HashMap<String, String[]>();
    /** Auth code to the user key it signs in. */

    public static synchronized PassportManager getInstance() {
        if (instance == null) {
            instance = new PassportManager();
        }
        return instance;
    }

    /** Keeps the application context the broadcasts are sent through. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized boolean isLogin() {
        return user != null;
    }

    /** The signed-in user, or an empty one (no uid, no name) while signed out. */
    public synchronized UserInfo getUserInfo() {
        return user != null ? user : new UserInfo();
    }

    public void startLoginActivity(Context context, String from) {
        this.from = from;
        Intent intent = new Intent(context, StandInLoginActivity.class);
        intent.putExtra("from", from);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Called by the stand-in sign-in screen: the name is both the uid and the nick name. */
    void signIn(String name) {
        UserInfo info = new UserInfo();
        info.mUid = name;
        info.mNickName = name;
        synchronized (this) {
            user = info;
            if (!accounts.containsKey(name)) {
                accounts.put(name, new StandInAccount(name, name));
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AppConstants.passportLoginAction));
    }

    public void logout(String from) {
        synchronized (this) {
            user = null;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AppConstants.passportLogoutAction));
    }

    /** The session as a cookie header value; empty while signed out. */
    public synchronized String getCookie() {
        return user != null ? "uid=" + user.mUid : "";
    }

    /** The local session has no token to renew. */
    public void refreshSToken() {
    }

    public Context getApplicationContext() {
        return context;
    }

    String getFrom() {
        return from;
    }

    public PassportConfig getConfig() {
        return config;
    }

    public AccountService getAccountService() {
        return accountService;
    }

    /** Adds (or replaces) an account of the stand-in service. */
    public synchronized void addAccount(StandInAccount account) {
        accounts.put(account.userKey, account);
    }

    /** Closes an account of the stand-in service. */
    public synchronized void removeAccount(String userKey) {
        accounts.remove(userKey);
    }

    public synchronized StandInAccount getAccount(String userKey) {
        return accounts.get(userKey);
    }

    /** The account of the session, or null while signed out or signed in without one. */
    public synchronized StandInAccount getSignedInAccount() {
        return user != null ? accounts.get(user.mUid) : null;
    }

    /**
     * Login by user key ("userKey"), or else by the mobile or email in mPassport: one matching
     * account signs in, several give a recommendation (onNeedRecommendLogin).
     */
    public void login(final LoginCallback<LoginResult> callback, LoginData data) {
        final LoginResult result = new LoginResult();
        final List<StandInAccount> matches = new ArrayList<StandInAccount>();
        synchronized (this) {
            if ("userKey".equals(data.mLoginType)) {
                StandInAccount account = accounts.get(data.mUserKey);
                if (account != null) {
                    matches.add(account);
                }
            } else {
                for (StandInAccount account : accounts.values()) {
                    if (!TextUtils.isEmpty(data.mPassport)
                            && (data.mPassport.equals(account.mobile) || data.mPassport.equals(account.email))) {
                        matches.add(account);
                    }
                }
            }
            if (matches.size() == 1) {
                signIn(matches.get(0));
                success(result);
            } else if (matches.size() > 1) {
                recommend(result, matches, null);
            } else {
                fail(result, CODE_NO_ACCOUNT, "账号不存在");
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (matches.size() == 1) {
                    callback.onSuccess(result);
                } else if (matches.size() > 1) {
                    callback.onNeedRecommendLogin(result);
                } else {
                    callback.onFailure(result);
                }
            }
        });
    }

    /**
     * Login with a social account. Bound to an account, it signs that account in; otherwise the
     * accounts with the social account's mobile are recommended for binding (onBindRequired).
     */
    public void snsLogin(final LoginCallback<LoginResult> callback, String tlsite, String snsNickname, String mobile) {
        final LoginResult result = new LoginResult();
        final boolean signedIn;
        synchronized (this) {
            StandInAccount bound = null;
            List<StandInAccount> matches = new ArrayList<StandInAccount>();
            for (StandInAccount account : accounts.values()) {
                if (snsNickname != null && snsNickname.equals(account.sns.get(tlsite))) {
                    bound = account;
                }
                if (!TextUtils.isEmpty(mobile) && mobile.equals(account.mobile)) {
                    matches.add(account);
                }
            }
            signedIn = bound != null;
            if (signedIn) {
                signIn(bound);
                success(result);
            } else {
                String tuserInfoKey = UUID.randomUUID().toString();
                pendingSnsUsers.put(tuserInfoKey, new String[]{tlsite, snsNickname});
                recommend(result, matches, tlsite);
                result.mTuserInfoKey = tuserInfoKey;
                result.mTlsite = tlsite;
                result.mShowCreateNewUser = true;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (signedIn) {
                    callback.onSuccess(result);
                } else {
                    callback.onBindRequired(result);
                }
            }
        });
    }

    /**
     * Binds the waiting social user to the chosen account ("bindExist"; onNeedBindExchange when
     * that account has another account of the site bound), replaces that binding
     * ("bindExchange"), or makes a new account for it ("bindNew"); then signs the account in.
     */
    public void snsLoginBind(final SNSLoginBindCallback<SNSBindLoginResult> callback, SNSLoginBindData data) {
        final SNSBindLoginResult result = new SNSBindLoginResult();
        final int outcome; // 0 success, 1 failure, 2 exchange needed
        synchronized (this) {
            String[] snsUser = pendingSnsUsers.get(data.mTuserInfoKey);
            StandInAccount account = accounts.get(data.mUserKey);
            if (snsUser == null) {
                fail(result, CODE_BAD_TOKEN, "第三方账号已失效");
                outcome = 1;
            } else if ("bindNew".equals(data.mBindType)) {
                account = new StandInAccount(UUID.randomUUID().toString(), snsUser[1]);
                account.sns.put(snsUser[0], snsUser[1]);
                accounts.put(account.userKey, account);
                outcome = bind(result, data.mTuserInfoKey, account);
            } else if (account == null) {
                fail(result, CODE_NO_ACCOUNT, "账号不存在");
                outcome = 1;
            } else if ("bindExist".equals(data.mBindType) && account.sns.containsKey(snsUser[0])
                    && !account.sns.get(snsUser[0]).equals(snsUser[1])) {
                result.mHiddenPassport = hide(account);
                result.mBindedSNSNickname = account.sns.get(snsUser[0]);
                outcome = 2;
            } else {
                account.sns.put(snsUser[0], snsUser[1]);
                outcome = bind(result, data.mTuserInfoKey, account);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (outcome == 0) {
                    callback.onSuccess(result);
                } else if (outcome == 2) {
                    callback.onNeedBindExchange(result);
                } else {
                    callback.onFailure(result);
                }
            }
        });
    }

    /**
     * The values the accounts of a recommendation can keep when merged into the chosen one: the
     * chosen account's values come first, each with a token that picks it.
     */
    public void recommendMergeUser(RecommendMergeUserData data, final ICallback<RecommendMergeUserResult> callback) {
        final RecommendMergeUserResult result = new RecommendMergeUserResult();
        synchronized (this) {
            List<StandInAccount> merged = mergedAccounts(data.mRecommendToken, data.mUserKey);
            if (merged == null) {
                fail(result, CODE_BAD_TOKEN, "推荐已失效");
            } else {
                Map<String, String[]> tokens = new HashMap<String, String[]>();
                mergeTokens.put(data.mRecommendToken, tokens);
                ShowMergeData show = new ShowMergeData();
                show.mNickNames = new ArrayList<ShowMergeData.TokenItem>();
                show.mMobiles = new ArrayList<ShowMergeData.TokenItem>();
                show.mEmailAddresses = new ArrayList<ShowMergeData.TokenItem>();
                show.mPortraitUrls = new ArrayList<ShowMergeData.TokenItem>();
                List<ArrayList<SNSMergeData>> snsLists = new ArrayList<ArrayList<SNSMergeData>>();
                for (String site : SNS_SITES) {
                    ArrayList<SNSMergeData> list = new ArrayList<SNSMergeData>();
                    for (StandInAccount account : merged) {
                        if (account.sns.containsKey(site)) {
                            SNSMergeData item = new SNSMergeData();
                            item.mNickName = account.sns.get(site);
                            item.mToken = token(tokens, site, item.mNickName);
                            list.add(item);
                        }
                    }
                    snsLists.add(list);
                }
                for (StandInAccount account : merged) {
                    addItem(show.mNickNames, tokens, "nickname", account.nickname);
                    addItem(show.mMobiles, tokens, "mobile", account.mobile);
                    addItem(show.mEmailAddresses, tokens, "email", account.email);
                    addItem(show.mPortraitUrls, tokens, "portrait", account.portrait);
                }
                show.mQzoneList = snsLists.get(0);
                show.mSinaList = snsLists.get(1);
                show.mWechatList = snsLists.get(2);
                show.mTaobaoList = snsLists.get(3);
                show.mAlipayList = snsLists.get(4);
                show.mVipExpireTime = mergedVipExpireTime(merged);
                show.mHasVip = show.mVipExpireTime > 0;
                result.mShowMergeData = show;
                success(result);
            }
        }
        answer(callback, result);
    }

    /**
     * Merges the accounts of the recommendation into the chosen one with the picked values; the
     * other accounts go, their membership time is added; the merged account signs in.
     */
    @SuppressWarnings("unchecked")
    public void mergeAccount(MergeUserData data, final LoginCallback callback) {
        final LoginResult result = new LoginResult();
        synchronized (this) {
            List<StandInAccount> merged = mergedAccounts(data.mRecommendToken, data.mUserKey);
            Map<String, String[]> tokens = mergeTokens.get(data.mRecommendToken);
            String[] picked = {data.mNicknameToken, data.mMobileToken, data.mEmailAddressToken, data.mAvatarToken,
                    data.mQzonePartnerToken, data.mSinaPartnerToken, data.mWechatPartnerToken,
                    data.mTaobaoPartnerToken, data.mAlipayPartnerToken};
            boolean valid = merged != null && tokens != null;
            for (int i = 0; valid && i < picked.length; i++) {
                valid = picked[i] == null || tokens.containsKey(picked[i]);
            }
            if (!valid) {
                fail(result, CODE_BAD_TOKEN, "合并信息已失效");
            } else {
                StandInAccount kept = new StandInAccount(data.mUserKey, null);
                for (String token : picked) {
                    if (token == null) {
                        continue;
                    }
                    String[] value = tokens.get(token);
                    if ("nickname".equals(value[0])) {
                        kept.nickname = value[1];
                    } else if ("mobile".equals(value[0])) {
                        kept.mobile = value[1];
                    } else if ("email".equals(value[0])) {
                        kept.email = value[1];
                    } else if ("portrait".equals(value[0])) {
                        kept.portrait = value[1];
                    } else {
                        kept.sns.put(value[0], value[1]);
                    }
                }
                kept.vipExpireTime = mergedVipExpireTime(merged);
                for (StandInAccount account : merged) {
                    accounts.remove(account.userKey);
                }
                accounts.put(kept.userKey, kept);
                recommendations.remove(data.mRecommendToken);
                mergeTokens.remove(data.mRecommendToken);
                signIn(kept);
                success(result);
            }
        }
        answer(callback, result);
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** On the main thread: onSuccess for CODE_SUCCESS, else onFailure. */
    private <T extends com.youku.passport.result.AbsResult> void answer(final ICallback<T> callback, final T result) {
        post(new Runnable() {
            @Override
            public void run() {
                if (result.getResultCode() == CODE_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
            }
        });
    }

    /** Signs the account in: its user key is the uid. */
    private void signIn(StandInAccount account) {
        UserInfo info = new UserInfo();
        info.mUid = account.userKey;
        info.mNickName = account.nickname;
        info.mAvatarUrl = account.portrait;
        synchronized (this) {
            user = info;
        }
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AppConstants.passportLoginAction));
        }
    }

    private int bind(SNSBindLoginResult result, String tuserInfoKey, StandInAccount account) {
        pendingSnsUsers.remove(tuserInfoKey);
        signIn(account);
        success(result);
        return 0;
    }

    private void recommend(LoginResult result, List<StandInAccount> matches, String tlsite) {
        String token = UUID.randomUUID().toString();
        List<String> keys = new ArrayList<String>();
        result.mRecommendList = new ArrayList<PassportMergeData>();
        for (StandInAccount account : matches) {
            keys.add(account.userKey);
            result.mRecommendList.add(toMergeData(account, tlsite));
        }
        recommendations.put(token, keys);
        result.mRecommendToken = token;
        result.mShowMerge = matches.size() > 1;
        result.setResultCode(CODE_SUCCESS);
    }

    private static PassportMergeData toMergeData(StandInAccount account, String tlsite) {
        PassportMergeData data = new PassportMergeData();
        data.mUserKey = account.userKey;
        data.mNickName = account.nickname;
        data.mPortrait = account.portrait;
        data.mLoginMobile = account.mobile;
        data.mEmailAddress = account.email;
        data.mExpireDate = account.vipExpireTime;
        data.isMember = account.vipExpireTime * 1000L > System.currentTimeMillis();
        if (tlsite != null && account.sns.containsKey(tlsite)) {
            data.mSNSInfo = new PassportMergeData.SNSInfo();
            data.mSNSInfo.mTlsite = tlsite;
            data.mSNSInfo.mNickName = account.sns.get(tlsite);
        }
        return data;
    }

    /** The accounts of the recommendation, the chosen one first; null if it does not hold it. */
    private List<StandInAccount> mergedAccounts(String recommendToken, String userKey) {
        List<String> keys = recommendToken != null ? recommendations.get(recommendToken) : null;
        if (keys == null || !keys.contains(userKey) || !accounts.containsKey(userKey)) {
            return null;
        }
        List<StandInAccount> merged = new ArrayList<StandInAccount>();
        merged.add(accounts.get(userKey));
        for (String key : keys) {
            if (!key.equals(userKey) && accounts.containsKey(key)) {
                merged.add(accounts.get(key));
            }
        }
        return merged;
    }

    /** Membership time left on every account, added up from now; 0 when no account has any. */
    private static long mergedVipExpireTime(List<StandInAccount> merged) {
        long now = System.currentTimeMillis() / 1000L;
        long left = 0;
        long latest = 0;
        for (StandInAccount account : merged) {
            left += Math.max(0L, account.vipExpireTime - now);
            latest = Math.max(latest, account.vipExpireTime);
        }
        return left > 0 ? now + left : latest;
    }

    private static void addItem(List<ShowMergeData.TokenItem> items, Map<String, String[]> tokens, String field,
            String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        for (ShowMergeData.TokenItem item : items) {
            if (value.equals(item.mData)) {
                return;
            }
        }
        ShowMergeData.TokenItem item = new ShowMergeData.TokenItem();
        item.mData = value;
        item.mToken = token(tokens, field, value);
        items.add(item);
    }

    private static String token(Map<String, String[]> tokens, String field, String value) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new String[]{field, value});
        return token;
    }

    private static String hide(StandInAccount account) {
        String mobile = account.mobile;
        if (mobile != null && mobile.length() > 7) {
            return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
        }
        return account.nickname;
    }

    private static void success(com.youku.passport.result.AbsResult result) {
        result.setResultCode(CODE_SUCCESS);
        result.setResultMsg("登录成功");
    }

    private static void fail(com.youku.passport.result.AbsResult result, int code, String msg) {
        result.setResultCode(code);
        result.setResultMsg(msg);
    }
}
