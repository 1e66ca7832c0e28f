package com.youku.usercenter.passport.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Base of the passport dialogs: a dialog without title; a close request dismisses it.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    public void onCloseRequested() {
        dismiss();
    }
}
