package com.youku.usercenter.passport.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the passport screens: a FragmentActivity, so that the passport dialogs can be shown on
 * it.
 */
public class BaseActivity extends FragmentActivity {
}
