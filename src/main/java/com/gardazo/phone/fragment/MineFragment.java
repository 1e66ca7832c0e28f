/*
 * Builds the user's profile page: the avatar and nickname header, a balance that can be masked, a
 * banner chosen from the global config, and buttons that open the upload, content, drafts,
 * settings and login screens. onCreate loads the config and picks the banner before onCreateView
 * builds the views, so initViews can decide whether to show it. The balance is fetched after the
 * view is created and again on each login broadcast; the fetch callback posts the result through
 * presenter as a MSG_BALANCE_RESULT message, which handleMessage reads to store the amounts and
 * redraw. Login and logout local broadcasts refresh the header and balance. setUserVisibleHint,
 * onResume and onPause share the firstResume, paused and userVisible flags so that page appear and
 * leave events are reported in pairs.
 */
package com.gardazo.phone.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.gardazo.phone.AppConstants;
import com.gardazo.phone.ApiClient;
import com.gardazo.phone.ConfigHolder;
import com.gardazo.phone.R;
import com.gardazo.phone.activity.BalanceManagerActivity;
import com.gardazo.phone.activity.DetailActivity;
import com.gardazo.phone.activity.MineContentActivity;
import com.gardazo.phone.activity.MineDraftsActivity;
import com.gardazo.phone.activity.GardazoWebViewActivity;
import com.gardazo.phone.activity.SettingActivity;
import com.gardazo.phone.activity.UploadActivity;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.request.PlainRequest;
import com.gardazo.phone.result.GlobalConfigResult;
import com.gardazo.phone.result.HomePageInfoResult;
import com.gardazo.phone.result.Result;
import com.gardazo.phone.result.UserBalanceResult;
import com.gardazo.phone.tracking.UtTracker;
import com.gardazo.phone.util.CacheFileUtils;
import com.gardazo.phone.util.CommonUtils;
import com.gardazo.phone.widget.ShadowLayout;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.result.UserInfo;

public class MineFragment extends com.gardazo.phone.fragment.EmptyFragment implements View.OnClickListener {
    private static final String TAG = MineFragment.class.getSimpleName();
    /**
     * Message code used to pass the balance fetch result from the request callback to
     * handleMessage.
     */
    private static final int MSG_BALANCE_RESULT = 4001;

    private ImageView settingIcon;
    private ImageView avatarCover;
    private ImageView avatarView;
    private TextView titleView;
    private TextView loginText;
    private TextView otherText;
    private ShadowLayout joinLayout;
    private ImageView joinIcon;
    private ImageView balanceEyeIcon;
    private View balanceLayout;
    private View videoLayout;
    private View storyLayout;
    private View myVideoLayout;
    private View myStoryLayout;
    private View draftsLayout;
    private TextView balanceTitleView;
    private TextView balanceView;

    /**
     * Last amounts read from the server; both are reset to zero on logout, and both are passed to
     * the balance manager screen.
     */
    private double balance;
    private double totalBalance;
    /**
     * Shared by updateBalanceVisibility and toggleBalanceVisibility, which between them decide
     * whether the amount or the mask is drawn.
     */
    private boolean balanceHidden;
    /**
     * Set once a positive amount has been drawn, and cleared when the balance drops to zero or
     * below. It lets later results keep the user's masked or plain choice.
     */
    private boolean balanceDrawn;
    /**
     * First entry of the config's banner list; when it is null, the banner views stay hidden and
     * banner clicks do nothing.
     */
    private HomePageInfoResult.BannerItem banner;
    /**
     * firstResume leaves the first appear event to onResume; paused marks a pause that hasn't yet
     * been followed by a resume; userVisible records the last visibility hint.
     */
    private boolean firstResume = true;
    private boolean paused;
    private boolean userVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver field is assigned at construction, so it is non-null by the time it is
        // registered here.
        registerLoginReceiver();
        loadGlobalConfig();
    }

    /**
     * Takes the config from the in-memory holder and falls back to the cache file. Any read error
     * is only printed, which leaves banner null and the banner hidden.
     */
    private void loadGlobalConfig() {
        GlobalConfigResult result = ConfigHolder.getInstance().getGlobalConfig();
        if (result == null) {
            try {
                result = (GlobalConfigResult) CacheFileUtils.readObject(getActivity(), "global_config_cache.txt");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the first banner in the list is used; an empty or missing list leaves banner null.
        if (result != null && result.mGlobalConfigInfo != null && !CommonUtils.isEmpty(result.mGlobalConfigInfo.mIndividualPageBanner)) {
            banner = result.mGlobalConfigInfo.mIndividualPageBanner.get(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gardazo_mine_fragment, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        settingIcon = (ImageView) view.findViewById(R.id.gardazo_mine_setting);
        avatarCover = (ImageView) view.findViewById(R.id.gardazo_mine_avatar_cover);
        avatarView = (ImageView) view.findViewById(R.id.gardazo_mine_avatar);
        titleView = (TextView) view.findViewById(R.id.gardazo_mine_title);
        loginText = (TextView) view.findViewById(R.id.gardazo_mine_login);
        otherText = (TextView) view.findViewById(R.id.gardazo_mine_other);
        joinIcon = (ImageView) view.findViewById(R.id.gardazo_mine_iv_join);
        joinLayout = (ShadowLayout) view.findViewById(R.id.gardazo_mine_join_layout);
        balanceEyeIcon = (ImageView) view.findViewById(R.id.gardazo_mine_iv_balance_eye);
        balanceLayout = view.findViewById(R.id.gardazo_mine_balance_layout);
        videoLayout = view.findViewById(R.id.gardazo_layout_video);
        storyLayout = view.findViewById(R.id.gardazo_layout_story);
        myVideoLayout = view.findViewById(R.id.gardazo_mine_video_layout);
        myStoryLayout = view.findViewById(R.id.gardazo_mine_story_layout);
        draftsLayout = view.findViewById(R.id.gardazo_mine_drafts_layout);
        balanceTitleView = (TextView) view.findViewById(R.id.gardazo_mine_tv_balance);
        balanceView = (TextView) view.findViewById(R.id.gardazo_mine_balance);
        settingIcon = (ImageView) view.findViewById(R.id.gardazo_mine_setting);
        // When the user is signed out, this block is skipped and the header keeps its layout
        // defaults: login text shown, eye icon as declared in the layout.
        if (PassportManager.getInstance().isLogin()) {
            UserInfo userInfo = PassportManager.getInstance().getUserInfo();
            if (!TextUtils.isEmpty(userInfo.mAvatarUrl)) {
                Glide.with(this).load(userInfo.mAvatarUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatarView);
            }
            if (!TextUtils.isEmpty(userInfo.mNickName)) {
                titleView.setText(userInfo.mNickName);
            }
            loginText.setVisibility(View.GONE);
            balanceEyeIcon.setVisibility(View.VISIBLE);
        }

        loginText.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        storyLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        balanceEyeIcon.setOnClickListener(this);
        balanceTitleView.setOnClickListener(this);
        balanceView.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // The banner is shown only when it has an image URL; onClick repeats this same check
        // before it acts on a banner click.
        if (banner == null || TextUtils.isEmpty(banner.mImageUrl)) {
            joinIcon.setVisibility(View.GONE);
            joinLayout.setVisibility(View.GONE);
        } else {
            adjustJoinLayout();
            joinLayout.setVisibility(View.VISIBLE);
            joinIcon.setVisibility(View.VISIBLE);
            joinIcon.setOnClickListener(this);
            Glide.with(this).load(banner.mImageUrl).into(joinIcon);
        }
        myVideoLayout.setOnClickListener(this);
        myStoryLayout.setOnClickListener(this);
        draftsLayout.setOnClickListener(this);
    }

    // Banner spans the screen width minus side margins, with a 4.4:1 aspect ratio.
    private void adjustJoinLayout() {
        int screenWidth = CommonUtils.getScreenWidth(getActivity());
        ViewGroup.LayoutParams params = joinLayout.getLayoutParams();
        params.width = screenWidth - getResources().getDimensionPixelSize(R.dimen.gardazo_margin_9dp) * 2;
        // Height comes from the reduced width. With a 1080px screen and a 27px margin, the width
        // is 1080 - 54 = 1026 and the height is (int)(1026 / 4.4) = 233.
        params.height = (int) (params.width / 4.4);
        joinLayout.setLayoutParams(params);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Signed-out users get no fetch here; the login broadcast starts the fetch later.
        if (PassportManager.getInstance().isLogin()) {
            loadBalance();
        }
    }

    /**
     * Sends a fund overview request. A successful result is cast to UserBalanceResult and posted
     * to presenter, and a failed one is dropped, so the balance already on screen stays.
     */
    private void loadBalance() {
        final PlainRequest request = new PlainRequest();
        ApiClient.getInstance().fetchFundOverview(request, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                postBalance((UserBalanceResult) result);
            }

            @Override
            public void onFailure(Result result) {
                ignoreBalance((UserBalanceResult) result);
            }

            public void postBalance(UserBalanceResult result) {
                // If presenter is null, the result is discarded and the balance is not redrawn.
                if (presenter != null) {
                    presenter.obtainMessage(MSG_BALANCE_RESULT, result).sendToTarget();
                }
            }

            public void ignoreBalance(UserBalanceResult result) {
            }
        });
    }

    /**
     * Finds the clicked view by comparing it with each field. Most actions log a click event
     * first. Screens that need an account open the login activity with the "MainActivity" tag when
     * the user is signed out, while the login text and the avatar always open it with
     * "SplashActivity".
     */
    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        if (v == loginText) {
            UtTracker.trackClick("page_gardazo_Mine", "PKBMine-LoginOrRegisterClick", "a2h99.12001198.1.2");
            PassportManager.getInstance().startLoginActivity(activity, "SplashActivity");
        } else if (v == videoLayout) {
            UtTracker.trackClick("page_gardazo_Mine", "PKBMine-UploadVideoClick", "a2h99.12001198.1.5");
            if (PassportManager.getInstance().isLogin()) {
                Intent intent = new Intent(activity, UploadActivity.class);
                intent.putExtra("intent_key_type", 1);
                startActivity(intent);
            } else {
                PassportManager.getInstance().startLoginActivity(activity, "MainActivity");
            }
        } else if (v == storyLayout) {
            UtTracker.trackClick("page_gardazo_Mine", "PKBMine-UploadStoryClick", "a2h99.12001198.1.6");
            if (PassportManager.getInstance().isLogin()) {
                Intent intent = new Intent(activity, UploadActivity.class);
                intent.putExtra("intent_key_type", 2);
                startActivity(intent);
            } else {
                PassportManager.getInstance().startLoginActivity(activity, "MainActivity");
            }
        } else if (v == balanceLayout) {
            UtTracker.trackClick("page_gardazo_Mine", "PKBMine-MyRichesClick", "a2h99.12001198.1.4");
            if (PassportManager.getInstance().isLogin()) {
                BalanceManagerActivity.start(activity, balance, totalBalance);
            } else {
                PassportManager.getInstance().startLoginActivity(activity, "MainActivity");
            }
        } else if (v == balanceEyeIcon) {
            toggleBalanceVisibility();
        } else if (v == balanceTitleView) {
            if (PassportManager.getInstance().isLogin()) {
                toggleBalanceVisibility();
            } else {
                PassportManager.getInstance().startLoginActivity(activity, "MainActivity");
            }
        } else if (v == balanceView) {
            if (PassportManager.getInstance().isLogin()) {
                toggleBalanceVisibility();
            } else {
                PassportManager.getInstance().startLoginActivity(activity, "MainActivity");
            }
        } else if (v == joinIcon) {
            UtTracker.trackClick("page_gardazo_Mine", "PKBMine-BannerClick", "a2h99.12001198.1.3");
            if (banner != null && !TextUtils.isEmpty(banner.mImageUrl)) {
                // Banner type 1 opens the detail page with the video id and navigation type 1,
                // type 2 with the story id and navigation type 2, and type 3 opens the web page at
                // the jump URL. Any other type does nothing.
                if (banner.mType == 1) {
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("vs_id", banner.mVideoId);
                    intent.putExtra("from_type", 2);
                    intent.putExtra("navigation_type", 1);
                    activity.startActivity(intent);
                } else if (banner.mType == 2) {
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("vs_id", banner.mStoryId);
                    intent.putExtra("from_type", 2);
                    intent.putExtra("navigation_type", 2);
                    activity.startActivity(intent);
                } else if (banner.mType == 3) {
                    Intent intent = new Intent(activity, GardazoWebViewActivity.class);
                    intent.putExtra("extras_url", banner.mJumpUrl);
                    activity.startActivity(intent);
                }
            }
        } else if (v == myVideoLayout) {
            UtTracker.trackClick("page_gardazo_Mine", "PKBMine-MyVideoClick", "a2h99.12001198.1.7");
            if (PassportManager.getInstance().isLogin()) {
                // The same content screen serves both tabs: tab_type 1 for videos and 2 for
                // stories.
                Intent intent = new Intent(activity, MineContentActivity.class);
                intent.putExtra("tab_type", 1);
                intent.putExtra("from_type", 2);
                activity.startActivity(intent);
            } else {
                PassportManager.getInstance().startLoginActivity(activity, "MainActivity");
            }
        } else if (v == myStoryLayout) {
            UtTracker.trackClick("page_gardazo_Mine", "PKBMine-MyStoryClick", "a2h99.12001198.1.8");
            if (PassportManager.getInstance().isLogin()) {
                Intent intent = new Intent(activity, MineContentActivity.class);
                intent.putExtra("tab_type", 2);
                intent.putExtra("from_type", 2);
                activity.startActivity(intent);
            } else {
                PassportManager.getInstance().startLoginActivity(activity, "MainActivity");
            }
        } else if (v == draftsLayout) {
            UtTracker.trackClick("page_gardazo_Mine", "PKBMine-MyDraftClick", "a2h99.12001198.1.9");
            if (PassportManager.getInstance().isLogin()) {
                Intent intent = new Intent(activity, MineDraftsActivity.class);
                activity.startActivity(intent);
            } else {
                PassportManager.getInstance().startLoginActivity(activity, "MainActivity");
            }
        } else if (v == settingIcon) {
            UtTracker.trackClick("page_gardazo_Mine", "PKBMine-SetupClick", "a2h99.12001198.1.1");
            Intent intent = new Intent(activity, SettingActivity.class);
            activity.startActivity(intent);
        } else if (v == avatarView) {
            UtTracker.trackClick("page_gardazo_Mine", "PKBMine-LoginOrRegisterClick", "a2h99.12001198.1.2");
            PassportManager.getInstance().startLoginActivity(activity, "SplashActivity");
        }
    }

    /**
     * Redraws the balance after a fetch or a logout. A zero or negative balance shows the
     * no-income text, hides the eye and clears both flags, so the next positive amount is drawn
     * plainly.
     */
    private void updateBalanceVisibility() {
        if (balance <= 0.0) {
            balanceHidden = false;
            balanceDrawn = false;
            balanceEyeIcon.setVisibility(View.GONE);
            balanceView.setText(getResources().getString(R.string.mine_no_income));
        } else {
            balanceEyeIcon.setVisibility(View.VISIBLE);
            // The first amount shows plainly. Later results keep the masked or plain choice: the
            // flag is inverted first so the toggle below redraws the current state.
            if (balanceDrawn) {
                // Example: the user has masked the amount, so the flag is false; a new result
                // inverts it to true, and the toggle then sets it back to false and draws the mask
                // again.
                balanceHidden = !balanceHidden;
            }
            balanceDrawn = true;
            toggleBalanceVisibility();
        }
    }

    // Flips between the masked and the plain balance; the flag is true while the amount is shown.
    private void toggleBalanceVisibility() {
        // When the flag is false, the mask is drawn and the flag stays false; when it is true, the
        // plain amount is drawn.
        if (balanceHidden) {
            balanceHidden = false;
            balanceEyeIcon.setImageResource(R.drawable.ic_mine_close_eye);
            balanceView.setText("****");
        } else {
            balanceHidden = true;
            balanceEyeIcon.setImageResource(R.drawable.ic_mine_open_eye);
            balanceView.setText("\uffe5" + balance);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_BALANCE_RESULT:
                UserBalanceResult result = (UserBalanceResult) message.obj;
                if (result != null && result.mUserBalanceInfo != null) {
                    this.totalBalance = result.mUserBalanceInfo.mTotalBalance;
                    this.balance = result.mUserBalanceInfo.mBalance;
                    updateBalanceVisibility();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Called from onCreate. Any registration error is swallowed, and then the header and balance
     * don't react to login or logout.
     */
    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.passportLoginAction);
        intentFilter.addAction(AppConstants.passportLogoutAction);
        try {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * Clears the field after unregistering, so a second call does nothing. The field is left set
     * when the activity is already gone.
     */
    private void unregisterLoginReceiver() {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null && loginReceiver != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginReceiver);
                loginReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(AppConstants.passportLoginAction)) {
                if (PassportManager.getInstance().isLogin()) {
                    UserInfo userInfo = PassportManager.getInstance().getUserInfo();
                    if (!TextUtils.isEmpty(userInfo.mAvatarUrl)) {
                        Glide.with(MineFragment.this).load(userInfo.mAvatarUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatarView);
                    }
                    if (!TextUtils.isEmpty(userInfo.mNickName)) {
                        titleView.setText(userInfo.mNickName);
                    }
                    loginText.setVisibility(View.GONE);
                    balanceEyeIcon.setVisibility(View.VISIBLE);
                    otherText.setVisibility(View.VISIBLE);
                    loadBalance();
                }
            } else if (action.equals(AppConstants.passportLogoutAction)) {
                // The amounts are zeroed before updateBalanceVisibility runs, so it takes the
                // no-income branch and clears the mask flags.
                balance = 0.0;
                totalBalance = 0.0;
                updateBalanceVisibility();
                avatarView.setImageResource(R.drawable.ic_default_avatar);
                titleView.setText(getString(R.string.mine_title));
                loginText.setVisibility(View.VISIBLE);
                otherText.setVisibility(View.GONE);
                balanceEyeIcon.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentActivity activity = getActivity();
        if (isVisibleToUser) {
            if (!userVisible) {
                userVisible = isVisibleToUser;
                if (!firstResume && activity != null) {
                    UtTracker.appearPage(activity, "page_gardazo_Mine", "a2h99.12001198", null);
                }
            }
        }else {
            if (userVisible && activity != null) {
                UtTracker.leavePage(activity);
            }
            userVisible = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // The first resume always reports an appear event. Later resumes report one only when the
        // fragment is visible and coming back from a pause, so it pairs with the leave sent in
        // onPause.
        if (firstResume) {
            UtTracker.appearPage(activity, "page_gardazo_Mine", "a2h99.12001198", null);
            firstResume = false;
        } else if (userVisible && paused) {
            UtTracker.appearPage(getActivity(), "page_gardazo_Mine", "a2h99.12001198", null);
        }
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // The leave event is sent only while visible, which matches the condition for the appear
        // event on the next resume.
        if (userVisible) {
            UtTracker.leavePage(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the local broadcast receiver, so login or logout after destruction no longer
        // touches these views.
        unregisterLoginReceiver();
    }
}
