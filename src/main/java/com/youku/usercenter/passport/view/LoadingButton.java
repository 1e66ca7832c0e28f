package com.youku.usercenter.passport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that shows that a request runs: while loading it shows the loading text and its
 * default text comes back when loading stops.
 */
public class LoadingButton extends Button {

    private CharSequence defaultText;

    private boolean loading;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefaultText(CharSequence text) {
        defaultText = text;
        setText(text);
    }

    public void startLoading() {
        if (!loading) {
            defaultText = getText();
        }
        loading = true;
        setText("…");
    }

    public void stopLoading() {
        loading = false;
        if (defaultText != null) {
            setText(defaultText);
        }
    }

    public boolean isLoading() {
        return loading;
    }
}
