package com.youku.usercenter.passport.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.verificationsdk.ui.IActivityCallback;
import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.alibaba.verificationsdk.ui.VerifyType;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.SNSLoginBindCallback;
import com.youku.usercenter.passport.data.SNSLoginBindData;
import com.youku.usercenter.passport.fragment.MergeAccountDialog;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.SNSBindLoginResult;

import java.util.Map;

/**
 * Opens the passport dialogs and the pages a login result asks for, and builds the texts and
 * drawables the passport screens show.
 */
public class FragmentLauncher {

    /**
     * Shows the passport dialog fragment of the given class, with the bundle as its arguments.
     */
    public static void showDialogFragment(Activity activity, Class<? extends DialogFragment> cls, Bundle args) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        DialogFragment fragment = (DialogFragment) Fragment.instantiate(activity, cls.getName(), args);
        fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), cls.getName());
    }

    public static void launch(Activity activity, Class<? extends DialogFragment> cls, Bundle args) {
        showDialogFragment(activity, cls, args);
    }

    public static void showFragment(Activity activity, Class<? extends DialogFragment> cls, Bundle args) {
        showDialogFragment(activity, cls, args);
    }

    /**
     * A failed merge on the merge screen shows the merge-failed dialog (type 2); any other failure
     * shows its message.
     */
    public static void showLoginError(Activity activity, int code, String msg) {
        PassportLog.log("Login error " + code + ": " + msg);
        if (activity instanceof MergeAccountDialog.MergeAccountListener) {
            Bundle bundle = new Bundle();
            bundle.putInt("dialog_type", 2);
            showDialogFragment(activity, MergeAccountDialog.class, bundle);
        } else {
            PassportDeviceUtils.showToast(activity, msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * The account must be verified before it can log in; the message says how.
     */
    public static void startVerify(Activity activity, LoginResult result, String loginType) {
        PassportLog.log("Verify required, login type " + loginType);
        PassportDeviceUtils.showToast(activity, result.getResultMsg(), Toast.LENGTH_LONG);
    }

    /**
     * Opens the risk interception page at the given URL.
     */
    public static void openRiskInterceptPage(Activity activity, String url, String title, String loginType,
            String passport) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PassportLog.log("Risk intercept, login type " + loginType);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    public static void openRiskInterceptor(Activity activity, String url, String title, String loginType,
            String passport) {
        openRiskInterceptPage(activity, url, title, loginType, passport);
    }

    /**
     * A login that succeeded with a risk code: the risk page is opened and the screen closes.
     */
    public static void handleRiskResult(Activity activity, LoginResult result) {
        openRiskInterceptPage(activity, result.mRiskUserInterceptorUrl, null, null, null);
        activity.finish();
    }

    public static void handleRiskSlider(Activity activity, LoginResult result) {
        handleRiskResult(activity, result);
    }

    /**
     * The bind needs the slider check first; once it passes the same bind is sent again with the
     * same callback.
     */
    public static void startSnsBindSliderVerify(Activity activity, final SNSBindLoginResult result,
            final SNSLoginBindData data, final SNSLoginBindCallback<SNSBindLoginResult> callback) {
        try {
            VerifyActivity.startSimpleVerifyUI(activity, VerifyType.NOCAPTCHA, "", null, new IActivityCallback() {
                @Override
                public void onResult(int resultType, Map<String, String> attrs) {
                    VerifyActivity.finishVerifyUI();
                    if (resultType == 1) {
                        PassportManager.getInstance().snsLoginBind(callback, data);
                    } else {
                        callback.onFailure(result);
                    }
                }

                @Override
                public void onNotifyBackPressed() {
                    callback.onFailure(result);
                }
            });
        } catch (Exception e) {
            PassportLog.logError(e);
        }
    }

    /**
     * The text with the first place the part appears drawn in the colour.
     */
    public static SpannableString highlight(String text, String part, int color) {
        SpannableString ss = new SpannableString(text);
        int start = TextUtils.isEmpty(part) ? -1 : text.indexOf(part);
        if (start >= 0) {
            ss.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static void setHighlightText(TextView view, String text, String part, int color) {
        view.setText(highlight(text, part, color));
    }

    public static String getCurrentAccountName() {
        return PassportManager.getInstance().getUserInfo().mNickName;
    }

    /**
     * A rounded background of the normal colour, of the pressed colour while pressed.
     */
    public static Drawable createButtonBackground(int normalColor, int pressedColor, int radius) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, createRect(pressedColor, radius));
        drawable.addState(new int[]{}, createRect(normalColor, radius));
        return drawable;
    }

    private static Drawable createRect(int color, int radius) {
        GradientDrawable rect = new GradientDrawable();
        rect.setColor(color);
        rect.setCornerRadius(radius);
        return rect;
    }

    /**
     * The image in the bytes with rounded corners, scaled to the height when one is given.
     */
    public static RoundedBitmapDrawable createRoundedDrawable(Resources res, byte[] data, int radius, int height) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null && height > 0 && bitmap.getHeight() > 0) {
            int width = bitmap.getWidth() * height / bitmap.getHeight();
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), height, true);
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(res, bitmap);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static RoundedBitmapDrawable createDrawable(Resources res, byte[] data) {
        return createRoundedDrawable(res, data, 0, 0);
    }
}
