/*
 * Lets tests in other packages use the package-private PlayerTestSupport: start and stop the
 * gateway, build players, and wait or advance time. Each new player gets its own recorder, which
 * callers cannot reach.
 */
package com.youku.playerservice;

import java.util.concurrent.Callable;

/** PlayerTestSupport for the tests of the other playerservice packages. */
public class PlayerTestAccess {
    private final PlayerTestSupport support = new PlayerTestSupport();

    public void start() throws Exception {
        support.start();
    }

    public void stop() {
        support.stop();
    }

    public PlayerImpl newPlayer() {
        return support.newPlayer(new PlayerTestSupport.Recorder());
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        PlayerTestSupport.await(condition);
    }

    public static void play(int seconds) throws Exception {
        PlayerTestSupport.play(seconds);
    }
}
