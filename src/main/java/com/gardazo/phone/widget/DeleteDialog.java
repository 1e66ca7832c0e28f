/*
 * Shows a bottom delete-confirmation sheet bound to a list position. The panel slides up when
 * shown. The delete button reports the stored position to the DeleteListener, while the cancel
 * button and the shade area only close the sheet. showAtPosition lets one instance be reused for
 * different positions.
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
import com.gardazo.phone.util.LogUtil;

public class DeleteDialog extends Dialog implements View.OnClickListener {

    private DeleteListener listener;
    private Context context;
    /**
     * Position passed to onDelete; set by the constructor and replaced by showAtPosition.
     */
    private int position;

    private LinearLayout popupLayout;
    private Button confirmButton;
    private Button cancelButton;
    private View shadeView;

    private TranslateAnimation slideAnimation;
    private long animDuration = 500;

    /**
     * 点击监听
     */
    public interface DeleteListener {
        void onDelete(int position);
    }

    public DeleteDialog(Context context, DeleteListener listener, int position) {
        super(context, R.style.GardazoDialog);
        this.context = context;
        this.listener = listener;
        this.position = position;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupWindow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardazo_delete_poup_layout);
        initViews();
        // Slides in from one panel height below to its resting place over animDuration
        // milliseconds, decelerating toward the end.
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
        confirmButton = (Button) findViewById(R.id.gardazo_popup_btn_delete);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        shadeView = findViewById(R.id.view_shade);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The shade view shares the click handler, so a tap on it falls through to dismiss only.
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
        // The listener is called before dismiss, so it receives the position while the dialog is
        // still showing.
        if (v == confirmButton) {
            if (null != listener) {
                LogUtil.log("mIContentPopAction mPosition : " + position);
                listener.onDelete(position);
            }
        }

        dismiss();
    }

    public void showAtPosition(int position) {
        // The position must be stored before show(), because a later confirm tap reads it; e.g.
        // showAtPosition(3) followed by delete calls onDelete(3).
        this.position = position;
        show();
    }

    @Override
    public void show() {
        // The animation starts after super.show() because the first show runs onCreate, which
        // creates popupLayout and slideAnimation.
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
