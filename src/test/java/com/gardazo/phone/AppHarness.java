package com.gardazo.phone;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.gardazo.standin.gateway.GatewayServer;
import com.gardazo.standin.ups.UpsServer;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.StandInLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the stand-in gateway on 127.0.0.1 (started before the application is created, so
 * its start-up work reaches it) and a wait that runs the main looper while the gateway answers.
 */
public final class AppHarness {
    private static GatewayServer gateway;

    /** The running gateway; (re)started when none runs or the SDK stand-ins (mtop, UPS) point elsewhere. */
    public static synchronized GatewayServer gateway() {
        if (gateway != null && !(gateway.getBaseUrl().equals(System.getProperty(GatewayServer.GATEWAY_PROPERTY))
                && gateway.getBaseUrl().equals(System.getProperty(UpsServer.UPS_PROPERTY)))) {
            gateway.stop();
            gateway = null;
        }
        if (gateway == null) {
            try {
                gateway = GatewayServer.start(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return gateway;
    }

    public static synchronized void stopGateway() {
        if (gateway != null) {
            gateway.stop();
            gateway = null;
        }
    }

    /** Signs a user in through the sign-in screen that startLoginActivity opens. */
    public static void signIn(String name) {
        PassportManager.getInstance().startLoginActivity(RuntimeEnvironment.getApplication(), "test");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StandInLoginActivity screen = Robolectric.buildActivity(StandInLoginActivity.class, login).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        ((Button) form.getChildAt(1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void signOut() {
        if (PassportManager.getInstance().isLogin()) {
            PassportManager.getInstance().logout("test");
        }
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 5 s");
            }
            Thread.sleep(20);
        }
    }
}
