package com.gardazo.phone.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gardazo.standin.gateway.GatewayServer;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.StandInLoginActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Helpers shared by the upload screens' tests. */
final class UploadScreensTestSupport {
    private static String previousGateway;

    private UploadScreensTestSupport() {
    }

    /** A gateway of the test class's own, with a fresh store. */
    static GatewayServer startGateway() throws Exception {
        previousGateway = System.getProperty(GatewayServer.GATEWAY_PROPERTY);
        return GatewayServer.start(0);
    }

    /** Signs out and stops the class's gateway; another test's gateway may still run: points the SDK back at it. */
    static void stopGateway(GatewayServer gateway) {
        if (PassportManager.getInstance().isLogin()) {
            PassportManager.getInstance().logout("test");
        }
        gateway.stop();
        if (previousGateway != null) {
            System.setProperty(GatewayServer.GATEWAY_PROPERTY, previousGateway);
        }
    }

    /** Signs a user in through the stand-in sign-in screen. */
    static void signIn(String name) {
        StandInLoginActivity login = Robolectric.buildActivity(StandInLoginActivity.class).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) content.getChildAt(0)).setText(name);
        content.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out on a phone-sized screen and clicks the view id in row position. */
    static void clickRow(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers arrive from worker threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
