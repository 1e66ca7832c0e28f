package com.renretra.tv.lib.ali_tvsharelib;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper (where the NIO sockets deliver their results), advancing its clock with
 * real time, until a condition holds.
 */
public class Waits {
    public static void until(Callable<Boolean> cond) throws Exception {
        until(Duration.ofMillis(10), cond);
    }

    /** Advances the looper clock by step on each pass, for waits on timed tasks. */
    public static void until(Duration step, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(10);
        }
    }
}
