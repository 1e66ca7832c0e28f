/*
 * Shows a bottom action sheet offering save, cancel-edit and cancel. The panel slides up from
 * below when shown. Each button click forwards to the matching MenuListener method when a listener
 * is set, and every click, including one on the shade area, then closes the sheet.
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

import com.gardazo.phone.R;

public class MenuDialog extends Dialog implements View.OnClickListener {

    private MenuListener listener;
    private Context context;

    private LinearLayout popupLayout;
    private Button saveButton;
    private Button cancelEditButton;
    private Button cancelButton;
    private View shadeView;

    private TranslateAnimation slideAnimation;
    /**
     * Slide-in duration in milliseconds, applied in onCreate.
     */
    private long animDuration = 500;

    /**
     * 点击监听
     */
    public interface MenuListener {
        void onSave();

        void onCancelEdit();

        void onCancel();
    }

    public MenuDialog(Context context, MenuListener listener) {
        super(context, R.style.GardazoDialog);
        this.context = context;
        this.listener = listener;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window layout is configured before super.onCreate and before the content is inflated.
        setupWindow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardazo_menu_poup_layout);
        initViews();
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideAnimation.setFillEnabled(true);
        slideAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
        slideAnimation.setDuration(animDuration);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        popupLayout = (LinearLayout) findViewById(R.id.gardazo_popup_layout);
        saveButton = (Button) findViewById(R.id.gardazo_popup_btn_save);
        cancelEditButton = (Button) findViewById(R.id.gardazo_popup_btn_cancel_edit);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        shadeView = findViewById(R.id.view_shade);

        saveButton.setOnClickListener(this);
        cancelEditButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The shade view has no callback of its own; its click only reaches the final dismiss.
        shadeView.setOnClickListener(this);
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
        // Views are compared by identity with the fields set in initViews; a click on any other
        // view skips every branch.
        if (v == saveButton) {
            if (null != listener) {
                listener.onSave();
            }
        } else if (v == cancelEditButton) {
            if (null != listener) {
                listener.onCancelEdit();
            }
        } else if (v == cancelButton) {
            if (null != listener) {
                listener.onCancel();
            }
        }

        // Dismiss runs after the callback, so a listener that opens another dialog does so while
        // this one is still showing.
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // super.show() triggers onCreate on first use, which must come before popupLayout is
        // touched.
        popupLayout.startAnimation(slideAnimation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // A back press closes the sheet without invoking any MenuListener method.
        super.onBackPressed();
        dismiss();
    }
}
