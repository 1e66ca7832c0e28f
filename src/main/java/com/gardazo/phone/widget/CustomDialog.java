/*
 * Shows a full-window confirmation dialog anchored at the bottom, with its title and two button
 * labels taken from the constructor. When shown, the content panel slides up from below; a tap on
 * either button closes the dialog and then calls the matching CustomListener method if a listener
 * was given.
 */
package com.gardazo.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardazo.phone.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private CustomListener listener;
    private Context context;

    private String title;
    private String positiveText;
    private String negativeText;

    private LinearLayout popupLayout;
    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;

    private TranslateAnimation slideAnimation;
    /**
     * Slide-in length in milliseconds, applied to the animation in onCreate.
     */
    private long animDuration = 500;

    /**
     * 点击监听
     */
    public interface CustomListener {
        void onPositive();

        void onNegative();
    }

    public CustomDialog(Context context, CustomListener listener, String title, String positive, String negative) {
        super(context, R.style.GardazoDialog);
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.positiveText = positive;
        this.negativeText = negative;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window size and gravity are set before the layout is inflated, so the content is laid
        // out in a window spanning the screen and aligned to the bottom.
        setupWindow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardazo_custom_poup_layout);
        initViews();
        // Moves the panel from one of its own heights below its resting place to that place (y
        // from 1 to 0, relative to itself), slowing near the end.
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideAnimation.setFillEnabled(true);
        slideAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
        slideAnimation.setDuration(animDuration);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        popupLayout = (LinearLayout) findViewById(R.id.gardazo_popup_layout);
        titleView = (TextView) findViewById(R.id.gardazo_custom_title);
        positiveButton = (Button) findViewById(R.id.gardazo_positive);
        negativeButton = (Button) findViewById(R.id.gardazo_negative);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // Texts captured by the constructor are applied once here; changing the fields later does
        // not update the views.
        titleView.setText(title);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
    }

    /**
     * 设置Window
     */
    private void setupWindow() {
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        dismiss();

        // A back press or an outside tap closes the dialog without calling either listener method.
        if (v == positiveButton) {
            if (null != listener) {
                listener.onPositive();
            }
        } else if (v == negativeButton) {
            if (null != listener) {
                listener.onNegative();
            }
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first use, so popupLayout and slideAnimation exist before
        // the animation starts.
        super.show();
        popupLayout.startAnimation(slideAnimation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
