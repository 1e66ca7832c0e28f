package com.gardazo.phone;

import android.os.Looper;

import com.gardazo.standin.gateway.GatewayServer;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the stand-in gateway on 127.0.0.1 (started before the application is created, so
 * its start-up work reaches it) and a wait that runs the main looper while the gateway answers.
 */
public final class AppHarness {
    private static GatewayServer gateway;

    public static synchronized GatewayServer gateway() {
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
