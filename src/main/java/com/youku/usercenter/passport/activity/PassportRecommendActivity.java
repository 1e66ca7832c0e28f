/*
 * Shows the accounts that a login attempt returned as candidates and lets the user pick one to log
 * in with, bind a social account to, or merge. Its intent extras are written by createIntent and
 * read back in onCreate, so their keys must match. Each login, bind or merge request runs on a
 * thread pool or through PassportManager callbacks, and outcomes are turned into messages for a
 * main-thread Handler that stops the button spinner and opens error, verify or risk screens. A
 * mergeMode flag switches the same list, title, tip and confirm button between the normal flow and
 * a merge flow that continues in PassportMergeActivity with request code 1002.
 */
package com.youku.usercenter.passport.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.UiThread;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.verificationsdk.ui.IActivityCallback;
import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.alibaba.verificationsdk.ui.VerifyType;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.PassportTheme;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.LoginRecordManager;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.callback.SNSLoginBindCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.data.PassportMergeData;
import com.youku.usercenter.passport.data.RecommendMergeUserData;
import com.youku.usercenter.passport.data.SNSLoginBindData;
import com.youku.usercenter.passport.fragment.SnsBindFragment;
import com.youku.usercenter.passport.common.ImageLoader2;
import com.youku.usercenter.passport.common.PassportLog;
import com.youku.usercenter.passport.common.FragmentLauncher;
import com.youku.usercenter.passport.common.PassportDeviceUtils;
import com.youku.usercenter.passport.common.ThemeUtils;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.RecommendMergeUserResult;
import com.youku.usercenter.passport.result.SNSBindLoginResult;
import com.youku.usercenter.passport.statistics.PageTracker;
import com.youku.usercenter.passport.view.LoadingButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PassportRecommendActivity extends BaseActivity implements View.OnClickListener, SnsBindFragment.BindListener {

    /**
     * Created in onCreate on the main thread, so its messages run on the UI thread; background
     * callbacks post here instead of touching views. It stays null if onCreate exits early.
     */
    private Handler handler;

    private LoadingButton confirmButton;

    private ListView recommendList;

    private View topDividerView;
    private View bottomDividerView;

    private TextView createNewButton;

    // 当前页面类型
    private int pageType = 1;
    /**
     * Candidate accounts from the intent; onCreate finishes the page unless this holds at least
     * one entry, so later code can index it.
     */
    private ArrayList<PassportMergeData> passports;
    // 最近登录方式
    private String lastLoginType;

    // 当前选择的通行证
    private PassportMergeData selectedPassport;

    /**
     * Sent with the merge request and passed on to PassportMergeActivity.
     */
    private String recommendToken;
    private String tuserInfoKey;
    private String tlSite;
    /**
     * When false, the merge icon stays hidden in normal mode, which also stops the merge tip popup
     * from showing.
     */
    private boolean showMerge;
    private boolean showCreateNewUser;

    private TextView mergeIcon;

    private ImageView backButton;

    // 当前是否处于合并模式
    private boolean mergeMode = false;

    // merge 提示相关
    private PopupWindow tipPopup;

    private TextView titleView;

    private TextView tipView;

    /**
     * Optional value forwarded into the login request, the merge screen and the risk interceptor;
     * null when the four-argument createIntent was used.
     */
    private String passport;

    /**
     * Same as the five-argument overload with a null passport.
     */
    public static Intent createIntent(Context context, LoginResult data, int pageType,
            String loginType) {
        return createIntent(context, data, pageType, loginType, null);
    }

    /**
     * Returns null when the result has no recommended accounts, so callers must check before
     * starting the activity. page_type 1 is the plain login flow and 2 the social bind flow, as
     * handled in setMergeMode and onClick.
     */
    public static Intent createIntent(Context context, LoginResult data, int pageType,
            String loginType, String passport) {
        Intent intent = null;
        if (data != null && data.mRecommendList != null && data.mRecommendList.size() != 0) {
            intent = new Intent();
            intent.setClass(context, PassportRecommendActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("last_login_type", loginType);
            bundle.putParcelableArrayList("recommend_passports_info", data.mRecommendList);
            bundle.putInt("page_type", pageType);
            bundle.putString("tuser_info_key", data.mTuserInfoKey);
            bundle.putString("recommend_token", data.mRecommendToken);
            bundle.putString("tl_site", data.mTlsite);
            bundle.putBoolean("is_show_merge", data.mShowMerge);
            bundle.putBoolean("is_show_create_new_user", data.mShowCreateNewUser);
            bundle.putString("passport", passport);
            intent.putExtras(bundle);
        }

        return intent;
    }

    /**
     * Only views that are not yet VISIBLE animate, so repeated scroll callbacks do not restart the
     * 1.5 second fade.
     */
    private void fadeIn(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(1500);
            view.startAnimation(anim);
        }
    }

    /**
     * Hides the top divider when the list sits at its very top and the bottom divider when the
     * last row fully fits. Example: 3 rows, all shown, first row top 0, list height 600 and last
     * row bottom 540 gives 0 + 3 == 3 and 600 >= 540, so both fade out. Any negative first index
     * or a zero count returns early, which also covers a list that is not laid out yet.
     */
    private void updateDividers(AbsListView view, int firstPosition, int visiblePosition,
            int totalItem) {
        if (firstPosition < 0 || visiblePosition <= 0 || totalItem <= 0) {
            return;
        }
        // Row 0 can be first while scrolled partly out of view, so its top offset must also be 0.
        if (firstPosition == 0 && (view.getChildAt(0).getTop() == 0)) {
            fadeOut(topDividerView);
        } else {
            fadeIn(topDividerView);
        }

        boolean atBottom = false;
        if (firstPosition + visiblePosition == totalItem) {
            // visiblePosition is a count, so the last shown child is at index count - 1.
            View lastChild = view.getChildAt(visiblePosition - 1);
            atBottom = (view.getHeight() >= lastChild.getBottom());
        }

        if (atBottom) {
            fadeOut(bottomDividerView);
        } else {
            fadeIn(bottomDividerView);
        }
    }

    /**
     * List adapter over the candidate accounts that paints the chosen row with a separate
     * background.
     */
    public class RecommendAccountAdapter extends BaseAdapter {

        private List<PassportMergeData> passports;

        private LayoutInflater inflater;

        /**
         * Caches row child views in the row's tag so recycled rows skip findViewById.
         */
        private final class RecommendItemHolder {

            ImageView portrait;

            TextView nicknameView;

            TextView loginInfoView;

            TextView expireView;

            LinearLayout loginAndExpireLayout;
        }

        /**
         * Fills one row. The second line of the row uses the first non-empty of mobile, email, or
         * the social site name with the social nickname, and falls back to "". Members also get a
         * VIP icon and an expiry date, which narrows the space left for that second line.
         */
        private void bindItem(final int position, final RecommendItemHolder holder,
                final boolean resetImage) {
            PassportMergeData passportData = passports.get(position);
            // True only for freshly inflated rows, which start with the default logo before any
            // portrait loads.
            if (resetImage) {
                holder.portrait.setImageResource(R.drawable.passport_applogo_youku);
            }
            if (passportData.mPortrait != null) {
                ImageLoader2.getInstance().load(holder.portrait, passportData.mPortrait);
            }

            // 登录信息
            holder.nicknameView.setText(TextUtils.isEmpty(passportData.mNickName) ? ""
                    : passportData.mNickName);

            // vip icon

            final Drawable drawable = getResources().getDrawable(R.drawable.passport_vip);
            // setCompoundDrawables ignores drawables without bounds, so they are set to the
            // drawable's own minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() );
            holder.nicknameView.setCompoundDrawables(null, null, passportData.isMember ? drawable : null,
                    null);
            final int paddingLeft = getResources().getDimensionPixelSize(
                    R.dimen.passport_recommend_list_vip_padding_left);
            holder.nicknameView.setCompoundDrawablePadding(paddingLeft);
            String userName = "";
            if (!TextUtils.isEmpty(passportData.mLoginMobile)) {
                userName = passportData.mLoginMobile;
            } else if (!TextUtils.isEmpty(passportData.mEmailAddress)) {
                userName = passportData.mEmailAddress;
            } else if (passportData.mSNSInfo != null
                    && !TextUtils.isEmpty(passportData.mSNSInfo.mTlsite)) {
                String tlSiteName = PassportDeviceUtils.getSnsSiteName(PassportRecommendActivity.this,
                        passportData.mSNSInfo.mTlsite);
                String snsNickname = TextUtils.isEmpty(passportData.mSNSInfo.mNickName) ? ""
                        : passportData.mSNSInfo.mNickName;

                userName = getString(R.string.passport_login_info, tlSiteName, snsNickname);
            }
            if (TextUtils.isEmpty(userName)) {
                userName = "";
            }

            // For members the text is set later in a posted runnable, so a recycled row is cleared
            // first instead of briefly showing the previous account's info.
            if (!userName.equals(holder.loginInfoView.getText())) {
                holder.loginInfoView.setText("");
            }

            if (passportData.isMember) {
                Date dt = new Date();
                // mExpireDate is treated as seconds and multiplied by 1000 for Date, which expects
                // milliseconds; the long literal keeps the product from overflowing int.
                dt.setTime(passportData.mExpireDate * 1000L);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                String dateString = sdf.format(dt);
                String expireTip = getString(R.string.member_expire_tip, dateString);
                holder.expireView.setText(expireTip);
                holder.expireView.setVisibility(View.VISIBLE);
                final String finalUserName = userName;
                // Posted so the widths are measured after layout. Example: layout 300 px, expiry
                // label 100 px, left margin 8 px leaves 192 px for the login info.
                holder.expireView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.expireView.getLayoutParams();
                        int maxWidth = holder.loginAndExpireLayout.getMeasuredWidth()
                                - holder.expireView.getMeasuredWidth()
                                - params.leftMargin;
                        holder.loginInfoView.setMaxWidth(maxWidth);
                        holder.loginInfoView.setText(finalUserName);
                    }
                });
            } else {
                holder.expireView.setVisibility(View.GONE);
                // Non-members have no expiry label, so any width cap left over from a recycled
                // member row is removed.
                holder.loginInfoView.setMaxWidth(Integer.MAX_VALUE);
                holder.loginInfoView.setText(userName);
            }
        }

        private int layoutResId;

        /**
         * -1 means no row is selected, so every row gets the normal background.
         */
        private int selectedPosition = -1;

        /**
         * Out-of-range positions are ignored. Valid ones redraw the list so the old and new rows
         * swap backgrounds.
         */
        public void setSelectedPosition(int position) {
            if (position >= 0 && position < passports.size()) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        }

        public RecommendAccountAdapter(Context context, List<PassportMergeData> passports,
                @LayoutRes int resId) {
            super();
            this.passports = passports;
            this.layoutResId = resId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return (passports != null ? passports.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return (passports != null && position >= 0 && position < passports.size()) ? passports.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and get a holder; recycled rows reuse the holder from their
            // tag.
            RecommendItemHolder holder;
            if (convertView == null) {
                holder = new RecommendItemHolder();
                convertView = inflater.inflate(layoutResId, parent, false);
                holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
                holder.nicknameView = (TextView) convertView.findViewById(R.id.passport_nickname);
                holder.loginInfoView = (TextView) convertView.findViewById(R.id.passport_login_info);
                holder.expireView = (TextView) convertView.findViewById(R.id.passport_vip_expire_date);
                holder.loginAndExpireLayout = (LinearLayout) convertView.findViewById(R.id.passport_login_and_expire_layout);
                convertView.setTag(holder);
                bindItem(position, holder, true);
            } else {
                bindItem(position, (RecommendItemHolder) convertView.getTag(), false);
            }
            // The background is set on every bind because a recycled view may have been the
            // selected row before.
            if (position == selectedPosition) {
                convertView.setBackgroundResource(R.drawable.passport_recommend_item_selected_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.passport_recommend_item_bg);
            }

            return convertView;
        }

    }

    /**
     * Opens the no-captcha slider. When resultType is 1, the returned sessionID is stored on the
     * same LoginData and login is retried with the caller's callback. When it is 0, the error code
     * is logged, message 5 stops the button spinner and the slider closes. Any other value is
     * ignored, and exceptions from starting the UI are only logged.
     */
    private void startNocaptchaVerify(final LoginCallback<LoginResult> callback, final LoginData data) {
        try {
            VerifyActivity.startSimpleVerifyUI(this, VerifyType.NOCAPTCHA, "", null,
                    new IActivityCallback() {
                        @Override
                        public void onResult(int resultType, Map<String, String> attrs) {
                            switch (resultType) {
                                case 0:
                                    PassportLog.log("Verify errorCode = " + attrs.get("errorCode"));
                                    handler.obtainMessage(5)
                                            .sendToTarget();
                                    VerifyActivity.finishVerifyUI();
                                    AdapterForTLog
                                            .loge("YKLogin.PassportRecommendActivity",
                                                    "nocaptcha Fail! Code = " + attrs.get("errorCode"));
                                    break;
                                case 1:
                                    data.mSlideCaptchaSessionId = attrs
                                            .get("sessionID");

                                    PassportManager.getInstance().login(callback,
                                            data);
                                    AdapterForTLog
                                            .loge("YKLogin.PassportRecommendActivity",
                                                    "nocaptcha Success!");
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onNotifyBackPressed() {
                            // Leaving the slider with back cancels the attempt, so the spinner
                            // must stop here.
                            confirmButton.stopLoading();
                            //点击返回按键回调
                        }
                    });
        } catch (Exception e) {
            PassportLog.logError(e);
        }
    }

    /**
     * Runs an account login off the main thread. Each outcome the callback handles is relayed as a
     * Handler message: 0 for failure, 2 for extra verification, 7 for a risk URL. Slider requests
     * restart through startNocaptchaVerify.
     */
    private void login2(final LoginData data) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LoginCallback<LoginResult> callback = new LoginCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "Login Success!");
                        onLoginSuccess(result);
                    }

                    @Override
                    public void onFailure(LoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "Login Fail! Code = "
                                + result.getResultCode() + " Message = " + result.getResultMsg());

                        handler.obtainMessage(0,
                                result.getResultCode(), 0, result.getResultMsg())
                                .sendToTarget();
                    }

                    // The remaining callbacks below with empty bodies have no effect on this page.
                    @Override
                    public void onNeedRecommendLogin(LoginResult result) {

                    }

                    @Override
                    public void onBindRequired(LoginResult result) {

                    }

                    @Override
                    public void onNeedShowProtocol(LoginResult result) {

                    }

                    @Override
                    public void onVerifyRequired(LoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity",
                                "Login onVerifyRequired");
                        handler.obtainMessage(2, result).sendToTarget();
                    }

                    @Override
                    public void onRiskIntercept(LoginResult result) {

                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity",
                                "Login onRiskIntercept! Url = " + result.mRiskUserInterceptorUrl);
                        // Without a URL the interceptor cannot open, so the result is reported as
                        // a normal login failure.
                        if (!TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
                            handler.obtainMessage(
                                    7,
                                    result.mRiskUserInterceptorUrl).sendToTarget();
                        } else {
                            handler.obtainMessage(
                                    0,
                                    result.getResultCode(), 0, result.getResultMsg())
                                    .sendToTarget();
                        }
                    }

                    @Override
                    public void onCaptchaRequired(LoginResult result) {

                    }

                    @Override
                    public void onSliderRequired(LoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "Login onSliderRequired");

                        // Passes this same callback, so the login retried after the slider reports
                        // back here.
                        startNocaptchaVerify(this, data);

                    }
                };
                PassportManager.getInstance().login(callback, data);
                AdapterForTLog.loge("YKLogin.SMSLoginFragment",
                        "Go Login! Type = " + data.mLoginType);
            }
        });
    }

    /**
     * Runs a social bind (bindNew or bindExist) off the main thread. Failures, verify and risk
     * results go through the activity's own onLoginFailure, onVerifyRequired2 and
     * onRiskIntercept2, which post to the Handler.
     */
    private void bindLogin(final SNSLoginBindData data) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                PassportManager.getInstance().snsLoginBind(new SNSLoginBindCallback<SNSBindLoginResult>() {

                    @Override
                    public void onSuccess(SNSBindLoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "Login Success!");
                        onLoginSuccess(result);

                    }

                    @Override
                    public void onFailure(SNSBindLoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "Login Fail! Code = "
                                + result.getResultCode() + " Message = " + result.getResultMsg());
                        onLoginFailure(result.getResultCode(), result.getResultMsg());

                    }

                    @Override
                    public void onNeedRecommendLogin(SNSBindLoginResult result) {

                    }

                    @Override
                    public void onNeedBindExchange(SNSBindLoginResult result) {
                        // Message 5 only stops the spinner before the bind exchange screen takes
                        // over.
                        handler.obtainMessage(5)
                                .sendToTarget();

                        Bundle bundle = new Bundle();
                        bundle.putString("tuserinfo_key", tuserInfoKey);
                        bundle.putString("binded_tlsite", tlSite);
                        bundle.putString("user_key",
                                selectedPassport.mUserKey);
                        bundle.putString("youku_nickname", result.mHiddenPassport);
                        bundle.putString("binded_sns_nickname",
                                result.mBindedSNSNickname);
                        FragmentLauncher.showFragment(PassportRecommendActivity.this,
                                SnsBindFragment.class, bundle);

                    }

                    @Override
                    public void onBindRequired(SNSBindLoginResult result) {

                    }

                    @Override
                    public void onCaptchaRequired(SNSBindLoginResult result) {

                    }

                    @Override
                    public void onVerifyRequired(SNSBindLoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity",
                                "Login onVerifyRequired");
                        onVerifyRequired2(result);

                    }

                    @Override
                    public void onRiskIntercept(SNSBindLoginResult result) {
                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity",
                                "Login onRiskIntercept! Url = " + result.mRiskUserInterceptorUrl);
                        if (!TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
                            onRiskIntercept2(result);
                        } else {
                            onLoginFailure(result.getResultCode(), result.getResultMsg());
                        }
                    }

                    @Override
                    public void onSliderRequired(SNSBindLoginResult result) {

                        AdapterForTLog.loge("YKLogin.PassportRecommendActivity", "Login onSliderRequired");

                        // Gives the slider this callback and the original data so the retried bind
                        // reports back here.
                        FragmentLauncher.startSnsBindSliderVerify(PassportRecommendActivity.this, result, data, this);
                    }
                }, data);
            }
        });
    }

    /**
     * In normal mode the merge icon and create button follow the flags from the intent, and texts
     * depend on pageType. The tip highlights the account count in holo blue; for example, 3
     * accounts highlights "3". Page types other than 1 and 2 leave the title, tip and button text
     * as they are. Merge mode hides both controls and shows merge texts.
     */
    private void setMergeMode(boolean enabled) {
        mergeMode = enabled;
        if (!mergeMode){
            if (showMerge){
                mergeIcon.setVisibility(View.VISIBLE);
            }else{
                mergeIcon.setVisibility(View.GONE);
            }
            if (showCreateNewUser) {
                createNewButton.setVisibility(View.VISIBLE);
            } else {
                createNewButton.setVisibility(View.GONE);
            }
            final int color = getResources().getColor(android.R.color.holo_blue_light);
            if (pageType == 1) {
                SpannableString ss = FragmentLauncher.highlight(getString(R.string.passport_select_login_tip, passports.size()), String.valueOf(passports.size()), color);
                tipView.setText(ss);

                titleView.setText(R.string.passport_select_login_title);
                confirmButton.setDefaultText(getString(R.string.confirm_and_login));
            }else if (pageType == 2){
                String bindSns = PassportDeviceUtils.getSnsSiteName(this, tlSite);
                String title = getString(R.string.passport_select_bind_login_title, bindSns);
                titleView.setText(title);

                SpannableString ss = FragmentLauncher.highlight(getString(R.string.passport_select_bind_login_tip, passports.size(), PassportDeviceUtils.getSnsSiteName(this, tlSite)), String.valueOf(passports.size()), color);
                tipView.setText(ss);
                confirmButton.setDefaultText(getString(R.string.confirm_bind_and_login));
            }
        }else {
            mergeIcon.setVisibility(View.GONE);
            createNewButton.setVisibility(View.GONE);
            // Only this branch calls setText; normal mode sets the button through setDefaultText.
            confirmButton.setText(R.string.passport_next);
            titleView.setText(R.string.passport_merge_tag);
            tipView.setText(R.string.passport_merge_select_tip);
        }
    }

    /**
     * The view is set GONE right after the animation starts; the running animation still draws the
     * fade.
     */
    private void fadeOut(View view) {
        if (view.getVisibility() != View.GONE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(1500);
            view.startAnimation(alphaAnimation);
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps the current RGB and changes only alpha: 255 when enabled, 154 when disabled. For
     * example, white 0xFFFFFFFF becomes 0x9AFFFFFF.
     */
    private void setLoginButtonEnabled(boolean enabled) {
        if (enabled) {
            confirmButton.setEnabled(true);
            int color = confirmButton.getCurrentTextColor();
            confirmButton.setTextColor(Color.argb(255, Color.red(color),
                    Color.green(color), Color.blue(color)));
        } else {
            confirmButton.setEnabled(false);
            int color = confirmButton.getCurrentTextColor();
            confirmButton.setTextColor(Color.argb(154, Color.red(color),
                    Color.green(color), Color.blue(color)));
        }
    }

    /**
     * Requires a selected account; the confirm button stays disabled until a row is clicked. On
     * success it opens PassportMergeActivity for result 1002 with the merge data, token and chosen
     * user key; on failure it shows the error through onLoginFailure.
     */
    private void mergeAccount() {
        RecommendMergeUserData data = new RecommendMergeUserData();
        data.mRecommendToken = recommendToken;
        data.mUserKey = selectedPassport.mUserKey;
        PassportManager.getInstance().recommendMergeUser(data, new ICallback<RecommendMergeUserResult>() {
            @Override
            public void onSuccess(RecommendMergeUserResult result) {
                Intent intent = new Intent();
                intent.setClass(PassportRecommendActivity.this, PassportMergeActivity.class);
                intent.putExtra("show_merge_data", (Parcelable) result.mShowMergeData);
                intent.putExtra("last_login_type", lastLoginType);
                intent.putExtra("passport", passport);
                intent.putExtra("recommend_token", recommendToken);
                intent.putExtra("selected_user_key", selectedPassport.mUserKey);
                startActivityForResult(intent, 1002);
            }

            @Override
            public void onFailure(RecommendMergeUserResult result) {
                onLoginFailure(result.getResultCode(), result.getResultMsg());
            }
        });
    }

    /**
     * Message codes used in this class: 0 stops the spinner and shows the error (arg1 code, obj
     * text); 2 stops it and starts verification with the LoginResult in obj; 5 only stops it; 7
     * stops it and opens the risk interceptor URL in obj.
     */
    private void createHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Results that arrive after the page starts closing are dropped so no dialog or
                // screen opens over a finishing activity.
                if (isFinishing()){
                    return;
                }
                switch (msg.what) {
                case 0:
                    confirmButton.stopLoading();
                    FragmentLauncher.showLoginError(PassportRecommendActivity.this, msg.arg1, (String) msg.obj);
                    break;
                case 5:
                    confirmButton.stopLoading();
                    break;
                case 2:
                    confirmButton.stopLoading();
                    FragmentLauncher.startVerify(PassportRecommendActivity.this, (LoginResult) msg.obj,
                            lastLoginType);
                    break;
                case 7:
                    confirmButton.stopLoading();
                    FragmentLauncher.openRiskInterceptor(PassportRecommendActivity.this, (String) msg.obj, null,
                            lastLoginType, passport);
                    break;
                default:
                    break;
                }
            }
        };
    }

    /**
     * Shows the merge tip only when at least two candidates are members. The double post runs the
     * popup after the window's first layout, once mergeIcon has a position to anchor to. It needs
     * handler, so onCreate calls createHandler first.
     */
    private void scheduleMergeTip(){
        int count = 0;
        for (PassportMergeData data : this.passports) {
            if (data.isMember) {
                count++;
            }
        }

        if (count < 2) {
            return;
        }
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMergeTip();
                    }
                });
            }
        });
    }

    @UiThread
    private void showMergeTip(){
        // A hidden icon, either because merging is off or the page is in merge mode, means no
        // anchor and no tip.
        if (mergeIcon == null || mergeIcon.getVisibility() != View.VISIBLE){
            return;
        }
        tipPopup = new PopupWindow(this, null);
        tipPopup.setClippingEnabled(false);
        tipPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipPopup.setBackgroundDrawable(null);
        TextView tip = (TextView) LayoutInflater.from(this).inflate(R.layout.passport_vip_merge_tip_view, null);
        tipPopup.setContentView(tip);
        showTipPopup();
    }

    /**
     * Re-shows an existing popup. It returns quietly if no tip was ever built, and any failure
     * while showing is only logged.
     */
    private void showTipPopup(){
        if (isFinishing() || tipPopup == null){
            return;
        }
        try {
            Resources res = getResources();
            int width = getWindow().getDecorView().getWidth();
            // Shifts the popup left from the icon by the space to the icon's right edge of the
            // window. Example: width 1080, icon left 900, offset_x 200 gives 200 - (1080 - 900) =
            // 20.
            int xOffset = res.getDimensionPixelSize(R.dimen.passport_vip_merge_tip_offset_x) - (width - mergeIcon.getLeft());
            int yOffset = res.getDimensionPixelSize(R.dimen.passport_vip_merge_tip_offset_y);

            tipPopup.showAsDropDown(mergeIcon, xOffset, yOffset);
        } catch (Throwable e) {
            PassportLog.logError(e);
        }
    }

    /**
     * The null check covers finish() being called from onCreate's early exits, before
     * createHandler has run. The dismiss itself is posted so it runs on the main thread.
     */
    private void dismissTipPopup(){
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tipPopup != null && tipPopup.isShowing()){
                    tipPopup.dismiss();
                }
            }
        });
    }

    /**
     * Callable from background callbacks; it only posts message 0, so the UI work happens on the
     * main thread.
     */
    @Override
    public void onLoginFailure(int code, String errorMsg) {
        handler.obtainMessage(0, code, 0, errorMsg)
                .sendToTarget();
    }

    @Override
    public void onVerifyRequired2(LoginResult result) {
        handler.obtainMessage(2, result).sendToTarget();
    }

    @Override
    public void onRiskIntercept2(LoginResult result) {
        // An empty URL sends no message here, so the caller must handle that case itself.
        if (!TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
            handler.obtainMessage(7,
                    result.mRiskUserInterceptorUrl).sendToTarget();
        }
    }

    @Override
    public void onLoginSuccess(LoginResult data) {
        // A null result does nothing, so the page stays open.
        if (data != null) {
            if (PassportManager.getInstance().getConfig().mSuccessToast) {
                PassportDeviceUtils.showToast(this, data.getResultMsg(), 1);
            }

            // Records the login type this page was opened with as the latest one used.
            LoginRecordManager.getInstance(this).saveLastLoginType(lastLoginType);

            setResult(RESULT_OK);
            // For risk codes 320 and 321 the result is set but the page is handed to
            // FragmentLauncher.handleRiskSlider instead of closing.
            if (data.mRiskErrorCode == 320 || data.mRiskErrorCode == 321){
                FragmentLauncher.handleRiskSlider(this, data);
            }else{
                PassportRecommendActivity.this.finish();
            }
        }
    }

    /**
     * Every exit path runs through here, so the shared image loader is released and the merge tip
     * dismissed along with the page.
     */
    @Override
    public void finish() {
        super.finish();
        ImageLoader2.release();
        dismissTipPopup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the merge screen's result is handled. OK closes this page with OK, 905 closes it as
        // canceled, and any other code keeps it open for another choice.
        if (requestCode == 1002){
            if (resultCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }else if (resultCode == 905){
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In merge mode, back returns to the normal list instead of closing and re-shows the merge
        // tip if one was built.
        if (mergeMode){
            setMergeMode(false);
            showTipPopup();
            PageTracker.trackClick("page_MergeAccountChoiceOne", "page_MergeAccountChoiceOneClickBack", "a2h21.11762858.1.2", null);
            PageTracker.trackPageView(this, "page_RecommendAccount", "a2h21.11647145", null);
        } else {
            super.onBackPressed();
            PageTracker.trackClickNoParams("page_RecommendAccount", "YKRecommendPageClikeBack", "a2h21.11647145.4.1");
        }
    }

    @Override
    public void onClick(View v) {
        // Creating a new account only applies to the social bind flow; on pageType 1 this click
        // does nothing.
        if (createNewButton == v) {
            if (pageType == 2) {
                SNSLoginBindData bindData = new SNSLoginBindData();
                bindData.mBindType = "bindNew";
                bindData.mTuserInfoKey = tuserInfoKey;
                bindData.mFromRecommendPage = true;
                bindLogin(bindData);
                PageTracker.trackClickNoParams("page_RecommendAccount", "YKRecommendPageClikeCreateNewAccount",
                        "a2h21.11647145.3.1");
            }
        } else if (mergeIcon == v){
            setMergeMode(true);
            dismissTipPopup();
            PageTracker.trackPageView(this, "page_MergeAccountChoiceOne", "a2h21.11762858", null);
        } else if (backButton == v){
            onBackPressed();
        } else if (confirmButton == v){
            // Merge mode does not use the loading state; normal mode skips clicks while a request
            // is running so it is not sent twice.
            if (mergeMode){
                mergeAccount();
                PageTracker.trackClick("page_MergeAccountChoiceOne", "page_MergeAccountChoiceOneClickNextButton", "a2h21.11762858.1.3", null);
            }else if(!confirmButton.isLoading()){
                confirmButton.startLoading();
                // Both branches use the row picked in onItemClick; the button is disabled until
                // then.
                if (pageType == 1) {
                    LoginData loginData = new LoginData();
                    loginData.mLoginType = "userKey";
                    loginData.mUserKey = selectedPassport.mUserKey;
                    loginData.mFromRecommendPage = true;
                    loginData.mPassport = passport;
                    login2(loginData);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("recommendButtonType", "login");
                    PageTracker.trackClick("page_RecommendAccount", "YKRecommendPageClikeConfirmAndLogin", "a2h21.11647145.2.1", map);
                } else if (pageType == 2) {
                    SNSLoginBindData bindData = new SNSLoginBindData();
                    bindData.mBindType = "bindExist";
                    bindData.mTuserInfoKey = tuserInfoKey;
                    bindData.mUserKey = selectedPassport.mUserKey;
                    bindData.mFromRecommendPage = true;
                    bindData.mTlSite = tlSite;
                    bindLogin(bindData);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("recommendButtonType", "bind");
                    PageTracker.trackClick("page_RecommendAccount", "YKRecommendPageClikeConfirmAndLogin", "a2h21.11647145.2.1", map);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each missing piece of input (intent, extras, or a non-empty account list) ends the page
        // with RESULT_CANCELED before any view is built.
        if (getIntent() == null) {
            PassportLog.log("No data in PassportRecommendActivity, finish!");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            PassportLog.log("No data in PassportRecommendActivity, finish!");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        passports = extras.getParcelableArrayList("recommend_passports_info");
        if (passports == null || passports.size() == 0) {
            PassportLog.log("No data in PassportRecommendActivity, finish!");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        lastLoginType = extras.getString("last_login_type");
        tlSite = extras.getString("tl_site");
        // Falls back to 1, the plain login flow, when the extra is absent. The two flags read
        // below default to false.
        pageType = extras.getInt("page_type", 1);
        recommendToken = extras.getString("recommend_token");
        tuserInfoKey = extras.getString("tuser_info_key");
        showMerge = extras.getBoolean("is_show_merge");
        showCreateNewUser = extras.getBoolean("is_show_create_new_user");
        passport = extras.getString("passport");
        setContentView(R.layout.passport_recommend_layout);

        createNewButton = (TextView) findViewById(R.id.create_new_passport);
        createNewButton.setOnClickListener(this);

        mergeIcon = (TextView) findViewById(R.id.passport_merge_icon);
        mergeIcon.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.passport_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.passport_merge_title);
        tipView = (TextView) findViewById(R.id.passport_merge_tip);

        topDividerView = (View) findViewById(R.id.passport_recommend_list_top_verd_view);
        bottomDividerView = (View) findViewById(R.id.passport_recommend_list_bottom_verd_view);

        recommendList = (ListView) findViewById(R.id.recommended_passports_list);
        final RecommendAccountAdapter adapter = new RecommendAccountAdapter(this, passports,
                R.layout.passport_recommend_item_layout);
        recommendList.setAdapter(adapter);
        // Single-choice mode is set, but the highlighted row comes from the adapter's
        // selectedPosition.
        recommendList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        recommendList.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setLoginButtonEnabled(true);
                selectedPassport = passports.get(position);
                adapter.setSelectedPosition(position);
                if (mergeMode){
                    PageTracker.trackClickNoParams("page_MergeAccountChoiceOne", "page_MergeAccountChoiceOneClickAccountList", "a2h21.11762858.1.1");
                } else {
                    PageTracker.trackClickNoParams("page_RecommendAccount", "YKRecommendPageClikeChoiceAccount", "a2h21.11647145.1.1");
                }

            }
        });

        recommendList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateDividers(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        // Runs once after the first layout so the dividers match the content before any scroll.
        // getLastVisiblePosition is an index, so +1 makes it a count; -1 when nothing is laid out
        // gives 0, which updateDividers ignores.
        recommendList.post(new Runnable() {
            @Override
            public void run() {
                updateDividers(recommendList, 0, recommendList.getLastVisiblePosition() + 1, passports.size());
            }
        });

        confirmButton = (LoadingButton) findViewById(R.id.confirm_and_login);
        PassportTheme theme = PassportManager.getInstance().getConfig().mTheme;
        ThemeUtils.setButtonBgColor(confirmButton, theme.getPrimaryBtnBgColor());
        confirmButton.setTextColor(theme.getPrimaryBtnTextColor());
        // Disabled until a row is picked, so the confirm paths can rely on selectedPassport.
        setLoginButtonEnabled(false);
        confirmButton.setOnClickListener(this);
        // Must run after confirmButton is found, because it sets the button's text.
        setMergeMode(false);
        // Created before scheduleMergeTip, whose posted runnable uses handler.
        createHandler();
        scheduleMergeTip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.trackPageView(this, "page_RecommendAccount", "a2h21.11647145", null);
    }
}
