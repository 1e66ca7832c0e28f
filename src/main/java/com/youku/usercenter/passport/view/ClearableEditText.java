/*
 * An EditText that shows a clear icon at its right end while it has focus and holds text, and
 * empties itself when that icon is tapped. Focus changes and text changes both call
 * setClearIconVisible, which queues a swap of the right drawable and right padding. On each touch
 * release, onTouchEvent decides from the x position whether the icon was hit, clears the text if
 * so, and reports either outcome to the optional OnClearListener. The event then always goes on to
 * EditText. The icon and paddings are read once in init, from the PassportManager theme and
 * dimension resources.
 */
package com.youku.usercenter.passport.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.PassportTheme;
import com.youku.usercenter.passport.R;

/**
 * 带有清除按钮效果的EditText
 */
public class ClearableEditText extends EditText {

    private Drawable clearIcon;
    private int normalPaddingRight;
    private int clearPaddingRight;
    private int clearPaddingLeft;
    private OnClearListener listener;

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        PassportTheme theme = PassportManager.getInstance().getConfig().mTheme;
        clearIcon = getResources().getDrawable(theme.getIconClear());
        clearPaddingLeft = getResources().getDimensionPixelSize(R.dimen.passport_edittext_close_padding_left);
        clearPaddingRight = getResources().getDimensionPixelSize(R.dimen.passport_edittext_close_padding_right);
        normalPaddingRight = getResources().getDimensionPixelSize(R.dimen.passport_edittext_normal_padding_right);
        // The drawable padding is the gap between the text and the icon, and it is also part of
        // the hit width in onTouchEvent.
        setCompoundDrawablePadding(clearPaddingLeft);
    }

    private void setClearIconVisible(final boolean visible) {
        // Posting runs the change after the current callback returns. Queued calls run in order,
        // so the last one sets the final state.
        post(new Runnable() {
            @Override
            public void run() {
                // Only the right slot is set; any left, top or bottom compound drawable is cleared
                // to null.
                setCompoundDrawablesWithIntrinsicBounds(null, null, visible ? clearIcon : null, null);
                if (visible) {
                    // Only the right padding changes. It switches between clearPaddingRight and
                    // normalPaddingRight, and the other sides keep their current values.
                    setPadding(getPaddingLeft(), getPaddingTop(), clearPaddingRight, getPaddingBottom());
                } else {
                    setPadding(getPaddingLeft(), getPaddingTop(), normalPaddingRight, getPaddingBottom());
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping focus goes through onFocusChanged, which queues hiding the icon.
        clearFocus();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // On blur this hides the icon. On focus it shows the icon only if text is already present.
        setClearIconVisible(focused && length() > 0);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The hasFocus check keeps a setText call on an unfocused field from showing the icon.
        setClearIconVisible(hasFocus() && text.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Index 2 is the right drawable. It is null while the icon is hidden, so a tap
                // cannot clear the field then.
                Drawable drawable = getCompoundDrawables()[2];
                // The touch X in view coordinates is compared with the view's width. Example:
                // width 1000, icon 40, paddings 20 and 10, so any touch at x >= 930 counts as a
                // clear tap.
                boolean clearClicked = drawable != null && event.getX() >= (getWidth() - drawable.getBounds().width() - clearPaddingRight - clearPaddingLeft);
                if (clearClicked) {
                    // Clearing the text triggers onTextChanged, which queues hiding the icon.
                    setText("");
                    if (listener != null) {
                        listener.onClear(this, true);
                    }
                } else {
                    // The listener hears false on every release outside the icon, including when
                    // no icon is shown.
                    if (listener != null) {
                        listener.onClear(this, false);
                    }
                }
                break;
        }
        // Focus and cursor handling still run in EditText after the clear check.
        return super.onTouchEvent(event);
    }

    public void setListener(OnClearListener listener) {
        this.listener = listener;
    }

    public interface OnClearListener {

        void onClear(View v, boolean clearClicked);
    }
}
