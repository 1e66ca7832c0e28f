package com.gardazo.phone.activity;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gardazo.phone.GardaZoApplication;
import com.gardazo.phone.WeakCallbackHandler;
import com.youku.oneplayer.AbsPlayerActivity;

/**
 * Base of the app's screens: registers itself with the application while alive and is the
 * callback of its own handler, which lives from onCreate to onDestroy. An AbsPlayerActivity, so a
 * player hosted by the screen gets its lifecycle, Back and key callbacks.
 */
public class BaseActivity extends AbsPlayerActivity implements Handler.Callback {

    protected Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new WeakCallbackHandler(this);
        Application application = getApplication();
        if (application instanceof GardaZoApplication) {
            ((GardaZoApplication) application).addActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            ((WeakCallbackHandler) handler).setEnabled(false);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        Application application = getApplication();
        if (application instanceof GardaZoApplication) {
            ((GardaZoApplication) application).removeActivity(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
