/*
 * A TextView that treats touches on its right compound drawable as a help tap. On release there,
 * it opens MergeAccountDialog with the help text as content and then calls the optional
 * OnHelpClickListener. Other touches go to TextView as usual. The help text comes from the
 * helpText XML attribute or from setHelpStr. The icon's left edge is computed in screen
 * coordinates on the first touch that has a drawable, and then cached.
 */
package com.youku.usercenter.passport.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.common.FragmentLauncher;
import com.youku.usercenter.passport.fragment.MergeAccountDialog;

public class HelpTextView extends TextView {

    private String helpText;
    private OnHelpClickListener callback;
    /**
     * -1 means not yet computed. It stays -1 while the view has no right drawable.
     */
    private int iconStartX = -1;

    public HelpTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public HelpTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public HelpTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * The one-argument constructor passes null, leaving helpText null until setHelpStr is called.
     */
    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HelpTextView);
            helpText = ta.getString(R.styleable.HelpTextView_helpText);
            ta.recycle();
        }
    }

    private boolean isTouchOnIcon(MotionEvent event) {
        boolean matched = false;
        Drawable drawable = getCompoundDrawables()[2];
        // Computed once and reused on later touches.
        if (-1 == iconStartX && drawable != null) {
            int[] position = new int[2];
            getLocationOnScreen(position);
            // Screen X of the right edge minus icon width minus three drawable paddings. Example:
            // x 100, width 600, icon 40, padding 10 gives 630.
            iconStartX = position[0] + getWidth() - drawable.getBounds().width() - (getCompoundDrawablePadding() * 3);
        }
        // The raw X is in screen coordinates, matching getLocationOnScreen. A touch exactly on the
        // edge does not count.
        if (-1 != iconStartX && event.getRawX() > iconStartX) {
            matched = true;
        }
        return matched;
    }

    public String getHelpStr() {
        return helpText;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        // Every action in the icon area is consumed, so TextView never sees it, but the dialog
        // opens only on release.
        if (isTouchOnIcon(event)) {
            int action = event.getAction();
            if (MotionEvent.ACTION_UP == action) {
                Bundle bundle = new Bundle();
                bundle.putInt("dialog_type", 3);
                bundle.putCharSequence("dialog_content", helpText);
                // The view's context must be an Activity for this cast.
                FragmentLauncher.launch((Activity) getContext(), MergeAccountDialog.class, bundle);
                if (callback != null) {
                    callback.onHelpClick();
                }
            }
            result = true;
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    public void setCallback(OnHelpClickListener callback) {
        this.callback = callback;
    }

    public void setHelpStr(String helpText) {
        this.helpText = helpText;
    }

    public interface OnHelpClickListener {
        void onHelpClick();
    }
}
