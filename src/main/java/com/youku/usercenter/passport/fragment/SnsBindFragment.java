/*
 * Shows a confirmation built from the fragment arguments. On confirm, the same arguments become an
 * SNSLoginBindData of type bindExchange, which is sent through PassportManager. The outcome flows
 * through ExchangeCallback to the hosting activity, which must implement BindListener; otherwise
 * nothing is sent. Cancel and confirm both dismiss the dialog, and a slider request loops back
 * into the same bind with the same callback.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.callback.SNSLoginBindCallback;
import com.youku.usercenter.passport.common.FragmentLauncher;
import com.youku.usercenter.passport.common.PassportDeviceUtils;
import com.youku.usercenter.passport.data.SNSLoginBindData;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.SNSBindLoginResult;

/**
 * Asks whether the social account bound to the chosen account is to be replaced by the one being
 * bound. Confirming sends the bind exchange; its outcome goes to the activity, a BindListener.
 */
public class SnsBindFragment extends BaseDialogFragment implements View.OnClickListener {

    private View okButton;

    private View cancelButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.passport_bind_exchange_dialog);
        // Touching outside does not close the dialog, so the user answers with one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        // The arguments are used without a null check, so the fragment must be created with a
        // bundle, as FragmentLauncher.showDialogFragment does. The bundle needs youku_nickname,
        // binded_tlsite and binded_sns_nickname for the text, plus tuserinfo_key and user_key for
        // the request.
        Bundle args = getArguments();
        TextView content = (TextView) dialog.findViewById(R.id.passport_binded_content);
        // The site code is turned into its display name, so binded_tlsite "wechat" shows the
        // wechat string resource, while an unknown code is shown as it is.
        content.setText(getString(R.string.passport_bind_exchange_text,
                args.getString("youku_nickname"),
                PassportDeviceUtils.getSnsSiteName(getActivity(), args.getString("binded_tlsite")),
                args.getString("binded_sns_nickname")));
        okButton = dialog.findViewById(R.id.passport_bind_exchange_ok);
        okButton.setOnClickListener(this);
        cancelButton = dialog.findViewById(R.id.passport_bind_exchange_cancel);
        cancelButton.setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The two buttons are told apart by identity against the views kept in onCreateDialog.
        if (v == cancelButton) {
            onCloseRequested();
        } else if (v == okButton) {
            Bundle args = getArguments();
            SNSLoginBindData data = new SNSLoginBindData();
            // bindExchange asks for the social account the chosen account already has to be
            // replaced by the pending one named by tuserinfo_key.
            data.mBindType = "bindExchange";
            data.mTuserInfoKey = args.getString("tuserinfo_key");
            data.mTlSite = args.getString("binded_tlsite");
            data.mUserKey = args.getString("user_key");
            // The exchange request is always flagged as coming from the recommend page.
            data.mFromRecommendPage = true;
            Activity activity = getActivity();
            // ExchangeCallback casts the activity to BindListener, so the request is sent only
            // when that cast holds; the dialog is dismissed either way.
            if (activity instanceof BindListener) {
                PassportManager.getInstance().snsLoginBind(new ExchangeCallback(activity, data), data);
            }
            dismiss();
        }
    }

    /**
     * Hands the outcome of the exchange to the activity.
     */
    private static class ExchangeCallback implements SNSLoginBindCallback<SNSBindLoginResult> {

        private final Activity activity;

        private final BindListener listener;

        /**
         * Kept so that a slider retry can resend the very same request.
         */
        private final SNSLoginBindData data;

        /**
         * The activity must implement BindListener, or the cast throws ClassCastException.
         */
        ExchangeCallback(Activity activity, SNSLoginBindData data) {
            this.activity = activity;
            this.listener = (BindListener) activity;
            this.data = data;
        }

        @Override
        public void onSuccess(SNSBindLoginResult result) {
            listener.onLoginSuccess(result);
        }

        @Override
        public void onFailure(SNSBindLoginResult result) {
            listener.onLoginFailure(result.getResultCode(), result.getResultMsg());
        }

        @Override
        public void onVerifyRequired(SNSBindLoginResult result) {
            // The SNSBindLoginResult is handed over as a LoginResult, which is the type
            // BindListener takes for this step and for risk interception.
            listener.onVerifyRequired2(result);
        }

        @Override
        public void onRiskIntercept(SNSBindLoginResult result) {
            listener.onRiskIntercept2(result);
        }

        @Override
        public void onSliderRequired(SNSBindLoginResult result) {
            // Passing this callback means the bind resent after a passed slider reports to the
            // same listener. A failed or abandoned slider ends in onFailure.
            FragmentLauncher.startSnsBindSliderVerify(activity, result, data, this);
        }

        @Override
        public void onBindRequired(SNSBindLoginResult result) {
            // Bind, captcha, recommend-login and a further bind-exchange answer are not handled
            // here; each one reaches the listener as a failure with the server code and message.
            listener.onLoginFailure(result.getResultCode(), result.getResultMsg());
        }

        @Override
        public void onCaptchaRequired(SNSBindLoginResult result) {
            listener.onLoginFailure(result.getResultCode(), result.getResultMsg());
        }

        @Override
        public void onNeedRecommendLogin(SNSBindLoginResult result) {
            listener.onLoginFailure(result.getResultCode(), result.getResultMsg());
        }

        @Override
        public void onNeedBindExchange(SNSBindLoginResult result) {
            listener.onLoginFailure(result.getResultCode(), result.getResultMsg());
        }
    }

    /**
     * The screen the exchange was asked from, told of its outcome.
     */
    public interface BindListener {

        /**
         * Receives the result code and message rather than the result itself.
         */
        void onLoginFailure(int code, String errorMsg);

        void onVerifyRequired2(LoginResult result);

        void onRiskIntercept2(LoginResult result);

        void onLoginSuccess(LoginResult result);
    }
}
