/*
 * Shows a one-button dialog whose text and button depend on an integer type from the arguments.
 * Type 1 confirms a merge and login, type 2 reports a merge failure and can call a service number,
 * and type 3 shows only the content with the button hidden. On type 1, confirm tells a host
 * activity implementing MergeAccountListener. On type 2, it checks the CALL_PHONE permission
 * before dialing, and keeps servicePhone so the permission answer can finish the call. Types 1 and
 * 2 send tracking events on resume; type 1 also sends them on close and confirm.
 */
package com.youku.usercenter.passport.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.common.PassportDeviceUtils;
import com.youku.usercenter.passport.statistics.PageTracker;
import com.youku.usercenter.passport.view.LoadingButton;

/**
 * 帐号合并提示对话框
 */
public class MergeAccountDialog extends BaseDialogFragment implements View.OnClickListener {
    
    private TextView contentText;
    private LoadingButton confirmButton;
    private ImageView closeButton;
    
    /**
     * These defaults of type 1 and empty content apply only when there are no arguments. With a
     * bundle that lacks "dialog_type", getInt returns 0, which matches no branch, so the layout's
     * text and button stay as inflated.
     */
    private int dialogType = 1;
    private CharSequence content = "";
    
    /**
     * Kept between the confirm click and onRequestPermissionsResult, which dials this number once
     * permission is granted.
     */
    private String servicePhone;
    
    private void initViews(Dialog dialog) {
        contentText = (TextView) dialog.findViewById(R.id.passport_dialog_content);
        confirmButton = (LoadingButton) dialog.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
        closeButton = (ImageView) dialog.findViewById(R.id.passport_dialog_close);
        closeButton.setOnClickListener(this);
        // Types 3 and 1 show the supplied content; type 2 ignores it and uses a fixed string.
        if (3 == dialogType) {
            contentText.setText(content);
            confirmButton.setVisibility(View.GONE);
        } else if (1 == dialogType) { // 弹框的类型为合并账号
            contentText.setText(content);
            confirmButton.setText(R.string.confirm_and_login);
        } else if (2 == dialogType) { // 弹框类型为合并失败
            contentText.setText(R.string.passport_merge_failed_exist_noun);
            if (PassportDeviceUtils.isPhoneCallSupported(getActivity())) {// 检验当前设备是否支持打电话功能
                confirmButton.setText(R.string.passport_call_service);// 注意：当设备支持打电话功能时，直接拨打客服电话
            } else {
                confirmButton.setText(R.string.passport_dialog_i_known);
            }
        }
    }
    
    /**
     * Runs the base close handling first; only type 1 records a close event.
     */
    @Override
    public void onCloseRequested() {
        super.onCloseRequested();
        if (1 == dialogType) {
            // 打点：点击X关闭弹框
            PageTracker.trackEvent("page_MergeAccountConfirm",
                    "page_MergeAccountConfirmMergeConfirmPopClickClose",
                    "a2h21.11762860.1.11", null);
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args != null) {
            dialogType = args.getInt("dialog_type");
            // getCharSequence returns null when the key is absent, and setText(null) then shows
            // empty text.
            content = args.getCharSequence("dialog_content");
        }
    }
    
    /*
                 * 调起系统的拨号服务
                 */
    private void callService(String service) {
        // Request code 1 must match the check in onRequestPermissionsResult. The fragment asks, so
        // the answer comes back to it; the dialog stays open until then.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.CALL_PHONE},
                    1);
        } else {
            dialPhone(service);
        }
    }
    
    /*
     * 拨打电话（直接拨打）
     */
    private void dialPhone(String phoneNum) {
        // ACTION_CALL places the call directly instead of opening the dialer, which is why
        // callService checks CALL_PHONE first. FLAG_ACTIVITY_NEW_TASK starts the call in a task of
        // its own.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        dismiss();
    }
    
    @Override
    public void onClick(View v) {
        if (closeButton == v) {
            onCloseRequested();
        } else if (confirmButton == v) {
            if (1 == dialogType) {
                // Dismisses first. getActivity() is still used below for the listener call.
                dismiss();
                // 打点：点击确认登录按钮
                PageTracker.trackEvent("page_MergeAccountConfirm",
                        "page_MergeAccountConfirmMergeConfirmPopClickConfirmLogin",
                        "a2h21.11762860.1.12", null);
                if (getActivity() instanceof MergeAccountListener) {
                    ((MergeAccountListener) getActivity()).onConfirmLogin();
                }
            } else if (2 == dialogType) {// 带权限检验的打电话功能
                // On a device that cannot place calls, the button only closes the dialog, matching
                // the label initViews chose for that case.
                if (PassportDeviceUtils.isPhoneCallSupported(getActivity())) {
                    servicePhone = getString(R.string.passport_service_phonenum);
                    callService(servicePhone);
                } else {
                    dismiss();
                }
            }
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.passport_one_button_dialog);
        dialog.setCanceledOnTouchOutside(false);
        initViews(dialog);
        return dialog;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (1 == requestCode) { // CALL_PHONE权限获取的CallBack
            // An empty grantResults array counts as a refusal and closes the dialog without
            // calling.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 权限获取通过
                dialPhone(servicePhone);
            } else {
                dismiss();
            }
        }
    }
    
    @Override
    public void onResume() {
        // This runs on every resume, so the appear events can be recorded more than once per
        // showing. Type 3 records nothing.
        super.onResume();
        if (1 == dialogType) {
            PageTracker.trackEvent("page_MergeAccountConfirm",
                    "page_MergeAccountConfirmAppearMergeConfirmPop",
                    "a2h21.11762860.1.10", null);
        } else if (2 == dialogType) {
            PageTracker.trackEvent("page_MergeAccountConfirm",
                    "page_MergeAccountConfirmAppearMergeFailure",
                    "a2h21.11762860.1.13", null);
        }
    }
    
    /**
     * Implemented by the host activity to learn about a type-1 confirm. The instanceof check means
     * a host without it just sees the dialog close.
     */
    public interface MergeAccountListener {
        void onConfirmLogin();
    }
}
