/*
 * Shows a one-button prompt that invites the user to sign in with an account passed in through the
 * fragment arguments. onAttach reads the LoginArgument and source tag, and onCreateDialog builds
 * the dialog and calls initViews. initViews fills the texts and button from a style rebuilt for
 * the current login state, then starts up to three image downloads: the portrait, the background
 * and the close icon. Download callbacks post their results to the UI thread and skip the update
 * once the activity or target view is gone. onDestroyView drops the callbacks, releases the
 * loaders and nulls the views, while onClick and onStart send tracking events and, on confirm,
 * start a login.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.passport.libs.LoginArgument;
import com.youku.passport.libs.LoginStyleUpdater;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.PassportSession;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.common.FragmentLauncher;
import com.youku.usercenter.passport.net.ImageFetcher;
import com.youku.usercenter.passport.statistics.PageTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录提示对话框
 */
public class LoginTipsDialog extends BaseDialogFragment implements View.OnClickListener, ImageFetcher.ImageFetcherCallback {
    
    /**
     * Set only in onAttach from the "login_args" parcelable and cleared in onDestroyView. Its
     * style field is replaced in initViews, so loadBackgroundImage, loadCloseIcon and onClick read
     * the rebuilt style, not the one that came in.
     */
    private LoginArgument loginArgs;
    // 来源from
    private String from;
    
    /**
     * Filled by initViews and set back to null in onDestroyView. The async image callbacks test
     * these for null before use, so a result that arrives after teardown is dropped.
     */
    private ImageView portraitView, closeView;
    private Button confirmButton;
    private TextView contentText, descText;
    private View dialogBgView;
    
    /**
     * Each image has its own fetcher so each can be detached and released separately in
     * onDestroyView. portraitLoader reports to this dialog's own onSuccess and onError, the other
     * two to anonymous callbacks.
     */
    private ImageFetcher portraitLoader;
    private ImageFetcher backgroundLoader;
    private ImageFetcher closeIconLoader;
    
    /**
     * Runs from onCreateDialog, after onAttach has read loginArgs. When loginArgs is null it only
     * dismisses, leaving every view and loader field null.
     */
    private void initViews(View decorView) {
        if (loginArgs == null) {
            dismiss();
        } else {
            portraitView = (ImageView) decorView.findViewById(R.id.passport_portrait);
            
            closeView = (ImageView) decorView.findViewById(R.id.passport_close);
            closeView.setOnClickListener(this);
            
            confirmButton = (Button) decorView.findViewById(R.id.passport_confirm);
            confirmButton.setOnClickListener(this);
            
            contentText = (TextView) decorView.findViewById(R.id.passport_content);
            descText = (TextView) decorView.findViewById(R.id.passport_desc);
            dialogBgView = decorView.findViewById(R.id.passport_dialog_bg);
            
            // The portrait result comes back through this class's onSuccess, which decodes it and
            // sets it on portraitView.
            portraitLoader = new ImageFetcher(getActivity().getApplicationContext());
            portraitLoader.load((loginArgs.portrait), this);
            
            // The branches fill different style fields. When signed in, the change* texts are set,
            // the subtitle content is the current account name and descText is shown. When signed
            // out, the plain title fields are set, maskMobile becomes the subtitle content and
            // descText is hidden. Both branches apply the same colour set.
            if (PassportManager.getInstance().isLogin()) {
                // 已登录
                loginArgs.style = new LoginStyleUpdater(loginArgs.style)
                        .setChangeTitleText(getString(R.string.passport_login_invitation_tips_default))
                        .setChangeSubTitleText(getString(R.string.passport_current_account_default))
                        .setChangeBtnText(getString(R.string.passport_relation_switch_login_confirm))
                        .setChangeTitleContent(loginArgs.displayName)
                        .setChangeSubTitleContent(FragmentLauncher.getCurrentAccountName())
                        .setTitleColor(getResources().getColor(R.color.passport_family_v3_default_title_color))
                        .setSubTitleColor(getResources().getColor(R.color.passport_family_v3_default_sub_title_color))
                        .setBtnBgColor(getResources().getColor(R.color.passport_family_v3_default_button_bg_color))
                        .setBtnTextColor(getResources().getColor(R.color.passport_family_v3_default_button_text_color))
                        .setInputBgColor(getResources().getColor(R.color.passport_family_v3_default_input_bg_color))
                        .setInputBorderColor(getResources().getColor(R.color.passport_family_v3_default_input_border_color))
                        .setInputTextColor(getResources().getColor(R.color.passport_family_v3_default_title_color))
                        .setRetryDefaultColor(getResources().getColor(R.color.passport_family_v3_default_sub_title_color))
                        .setRetryHighlightColor(getResources().getColor(R.color.passport_family_v3_default_button_bg_color))
                        .setVoiceCodeDefaultColor(getResources().getColor(R.color.passport_family_v3_default_sub_title_color))
                        .setVoiceCodeHighlightColor(getResources().getColor(R.color.passport_family_v3_default_button_bg_color))
                        .setChangeSubTitleColor(getResources().getColor(R.color.passport_family_v3_default_sub_title_color))
                        .build();
                
                // The invitation string resource is formatted from the title text and the title
                // content. The same title content and titleIntColor are passed alongside it to
                // setHighlightText.
                FragmentLauncher.setHighlightText(contentText,
                        getString(R.string.passport_login_invitation_tips,
                                loginArgs.style.changeTitleText,
                                loginArgs.style.changeTitleContent),
                        loginArgs.style.changeTitleContent,
                        loginArgs.style.titleIntColor);
                // Visibility is set in both branches, so descText's state never depends on the
                // layout default.
                descText.setVisibility(View.VISIBLE);
                FragmentLauncher.setHighlightText(descText,
                        getString(R.string.passport_switch_account_tag,
                                loginArgs.style.changeSubTitleText,
                                loginArgs.style.changeSubTitleContent),
                        loginArgs.style.changeSubTitleContent,
                        loginArgs.style.changeSubTitleIntColor);
                // In this branch the label comes from changeButtonText; the signed-out branch uses
                // buttonText instead.
                confirmButton.setText(loginArgs.style.changeButtonText);
                
            } else {
                // 未登录
                loginArgs.style = new LoginStyleUpdater(loginArgs.style)
                        .setTitleText(getString(R.string.passport_login_invitation_tips_default))
                        .setSubTitleText(getString(R.string.passport_switch_account_default_text))
                        .setBtnText(getString(R.string.passport_relation_switch_login_confirm))
                        .setTitleContent(loginArgs.displayName)
                        .setSubTitleContent(loginArgs.maskMobile)
                        .setTitleColor(getResources().getColor(R.color.passport_family_v3_default_title_color))
                        .setSubTitleColor(getResources().getColor(R.color.passport_family_v3_default_sub_title_color))
                        .setBtnBgColor(getResources().getColor(R.color.passport_family_v3_default_button_bg_color))
                        .setBtnTextColor(getResources().getColor(R.color.passport_family_v3_default_button_text_color))
                        .setInputBgColor(getResources().getColor(R.color.passport_family_v3_default_input_bg_color))
                        .setInputBorderColor(getResources().getColor(R.color.passport_family_v3_default_input_border_color))
                        .setInputTextColor(getResources().getColor(R.color.passport_family_v3_default_title_color))
                        .setRetryDefaultColor(getResources().getColor(R.color.passport_family_v3_default_sub_title_color))
                        .setRetryHighlightColor(getResources().getColor(R.color.passport_family_v3_default_button_bg_color))
                        .setVoiceCodeDefaultColor(getResources().getColor(R.color.passport_family_v3_default_sub_title_color))
                        .setVoiceCodeHighlightColor(getResources().getColor(R.color.passport_family_v3_default_button_bg_color))
                        .setChangeSubTitleColor(getResources().getColor(R.color.passport_family_v3_default_sub_title_color))
                        .build();
                
                FragmentLauncher.setHighlightText(contentText,
                        getString(R.string.passport_login_invitation_tips,
                                loginArgs.style.titleText,
                                loginArgs.style.titleContent),
                        loginArgs.style.titleContent,
                        loginArgs.style.titleIntColor);
                confirmButton.setText(loginArgs.style.buttonText);
                descText.setVisibility(View.GONE);
            }
            // Shared by both branches. buttonBgIntColor is passed twice to createButtonBackground,
            // together with the passport_text_bg_radius dimension, so that colour is used for both
            // of its colour arguments.
            confirmButton.setTextColor(loginArgs.style.buttonTextIntColor);
            confirmButton.setBackgroundDrawable(
                    FragmentLauncher.createButtonBackground(
                            loginArgs.style.buttonBgIntColor,
                            loginArgs.style.buttonBgIntColor,
                            getResources().getDimensionPixelSize(R.dimen.passport_text_bg_radius)
                    ));
            confirmButton.setEnabled(true);
            confirmButton.setOnClickListener(this);
            
            // Both loaders run only when the rebuilt style carries a non-empty URL; otherwise
            // nothing is fetched and the layout's own images stay.
            loadBackgroundImage();
            
            loadCloseIcon();
            
        }
    }
    
    /**
     * Downloads style.backgroundImageUrl and sets it as dialogBgView's background. The bytes are
     * decoded with createRoundedDrawable, passing the passport_rect_radius and
     * passport_dialog_bg_height dimensions.
     */
    private void loadBackgroundImage() {
        if (loginArgs.style != null && !TextUtils.isEmpty(loginArgs.style.backgroundImageUrl)) {
            backgroundLoader = new ImageFetcher(getActivity().getApplicationContext());
            backgroundLoader.load(loginArgs.style.backgroundImageUrl, new ImageFetcher.ImageFetcherCallback() {
                @Override
                public void onSuccess(Map<String, List<String>> responseHeaders, byte[] responseBody) {
                    // getActivity returns null once the fragment is detached; the downloaded bytes
                    // are then discarded.
                    final Activity activity = getActivity();
                    if (activity != null) {
                        // The drawable is built on the callback's thread before posting, so only
                        // the view assignment runs on the UI thread.
                        final RoundedBitmapDrawable drawable = FragmentLauncher.createRoundedDrawable(getResources(), responseBody,
                                getResources().getDimensionPixelSize(R.dimen.passport_rect_radius),
                                getResources().getDimensionPixelSize(R.dimen.passport_dialog_bg_height));
                        // The view must be changed on the UI thread, whatever thread the fetcher
                        // calls back on.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialogBgView != null) {
                                    dialogBgView.setBackgroundDrawable(drawable);
                                }
                            }
                        });
                    }
                }
                
                // A failed download leaves the background the layout set.
                @Override
                public void onError(int responseCode) {
                }
            });
        }
    }
    
    /**
     * Works like loadBackgroundImage, but fetches closeIconImageUrl and passes 0 for both
     * dimensions. The result replaces the close button's image rather than a background.
     */
    private void loadCloseIcon() {
        if (loginArgs.style != null && !TextUtils.isEmpty(loginArgs.style.closeIconImageUrl)) {
            closeIconLoader = new ImageFetcher(getActivity().getApplicationContext());
            closeIconLoader.load(loginArgs.style.closeIconImageUrl, new ImageFetcher.ImageFetcherCallback() {
                @Override
                public void onSuccess(Map<String, List<String>> responseHeaders, byte[] responseBody) {
                    final Activity activity = getActivity();
                    if (activity != null) {
                        final RoundedBitmapDrawable drawable = FragmentLauncher.createRoundedDrawable(getResources(), responseBody, 0, 0);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // closeView is nulled in onDestroyView, so a post that runs after
                                // teardown does nothing.
                                if (closeView != null) {
                                    closeView.setImageDrawable(drawable);
                                }
                            }
                        });
                    }
                }
                
                @Override
                public void onError(int responseCode) {
                
                }
            });
        }
    }
    
    /**
     * A failed portrait download leaves the image from the layout in place.
     */
    @Override
    public void onError(int responseCode) {
        
    }
    
    /**
     * Only portraitLoader calls this. It decodes the body with createDrawable, which takes no
     * radius or size, and sets the result on portraitView from the UI thread.
     */
    @Override
    public void onSuccess(Map<String, List<String>> responseHeaders, byte[] responseBody) {
        final Activity activity = getActivity();
        if (activity != null) {
            final RoundedBitmapDrawable drawable = FragmentLauncher.createDrawable(getResources(), responseBody);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (portraitView != null) {
                        portraitView.setImageDrawable(drawable);
                    }
                }
            });
        }
    }
    
    /**
     * Runs before onCreateDialog, so loginArgs and from are ready when initViews needs them. A
     * missing bundle or a missing "login_args" entry dismisses the dialog. from may still be null
     * and is then put into the tracking maps as null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args == null) {
            dismiss();
        } else {
            loginArgs = args.getParcelable("login_args");
            from = args.getString("from");
            if (loginArgs == null) {
                dismiss();
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        if (closeView == v) {
            // Tracking names depend on loginType. "authcode_login" uses the PassVerify names; any
            // other type, null included, uses the AlreadyLogin1 names.
            if ("authcode_login".equals(loginArgs.loginType)) {
                // 打点：用户点击关闭弹框
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("from", from);
                PageTracker.trackEvent("page_RelationInvitveLoginPassVerify", "page_RelationInvitveLoginPassVerifyClickClose", "a2h21.11121516.1.2", map);
            } else {
                // 打点：用户点击关闭弹框
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("from", from);
                PageTracker.trackEvent("page_RelationInvitveLoginAlreadyLogin1", "page_RelationInvitveLoginAlreadyLogin1Close", "a2h21.11121520.1.2", map);
            }
            // Close always dismisses, whichever tracking branch ran.
            dismiss();
        } else if (confirmButton == v) {
            // A signed-in user is logged out, with from as the argument, before either login path
            // starts.
            if (PassportManager.getInstance().isLogin()) {
                // 已登录
                PassportManager.getInstance().logout(from);
            }
            // This path does not dismiss the dialog. With an empty authCode only an error log is
            // written and nothing else changes.
            if ("authcode_login".equals(loginArgs.loginType)) {
                // 打点：用户点击确认按钮
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("from", from);
                PageTracker.trackEvent("page_RelationInvitveLoginPassVerify", "page_RelationInvitveLoginPassVerifyClickConfirm", "a2h21.11121516.1.1", map);
                if (!TextUtils.isEmpty(loginArgs.authCode)) {
                    // The login call gets PassportSession's context, not this fragment's activity.
                    PassportManager.getInstance().getAccountService().loginByAuthCode(
                            PassportSession.getInstance().getContext(),
                            loginArgs.authCode
                    );
                } else {
                    AdapterForTLog.loge("LoginTipsDialog", "Recommend login fail, authCode is empty");
                }
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("from", from);
                PageTracker.trackEvent("page_RelationInvitveLoginAlreadyLogin1", "page_RelationInvitveLoginAlreadyLogin1ClickConfirm", "a2h21.11121520.1.1", map);
                // The whole argument bundle, not just loginArgs, is handed to recommendLogin
                // before the dialog closes.
                PassportSession.getInstance().recommendLogin(getArguments());
                dismiss();
            }
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.passport_login_tips_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // initViews runs on the decor view only after setContentView, so the layout's ids can be
        // found.
        initViews(dialog.getWindow().getDecorView());
        return dialog;
    }
    
    @Override
    public void onDestroyView() {
        // Each loader's callback is set to null before release so a late download cannot reach
        // this fragment. The nulled views make any already-posted update skip its assignment.
        super.onDestroyView();
        if (portraitLoader != null) {
            portraitLoader.setCallback((ImageFetcher.ImageFetcherCallback) null);
            portraitLoader.release();
            portraitLoader = null;
        }
        closeView = null;
        confirmButton = null;
        contentText = null;
        descText = null;
        loginArgs = null;
        portraitView = null;
        if (backgroundLoader != null) {
            backgroundLoader.setCallback((ImageFetcher.ImageFetcherCallback) null);
            backgroundLoader.release();
            backgroundLoader = null;
        }
        if (closeIconLoader != null) {
            closeIconLoader.setCallback((ImageFetcher.ImageFetcherCallback) null);
            closeIconLoader.release();
            closeIconLoader = null;
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The two page views are separate checks, so a signed-in user whose login type is
        // "authcode_login" records both. The source value here comes from PassportSession, not the
        // from field.
        if (PassportManager.getInstance().isLogin()) {
            // 打点：已登录弹框展现
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("from", PassportSession.getInstance().getFrom());
            PageTracker.trackPageView(getActivity(), "page_RelationInvitveLoginAlreadyLogin1", "a2h21.11121520", map);
        }
        // loginArgs can be null here, because onAttach dismisses but does not stop the lifecycle
        // when the argument is missing.
        if (loginArgs != null && "authcode_login".equals(loginArgs.loginType)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("from", PassportSession.getInstance().getFrom());
            PageTracker.trackPageView(getActivity(), "page_RelationInvitveLoginPassVerify", "a2h21.11121516", map);
        }
    }
}
