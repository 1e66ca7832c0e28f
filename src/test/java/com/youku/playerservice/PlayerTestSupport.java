/*
 * Holds the gateway for one test, builds players wired to a recorder, and provides the two ways
 * tests move time. Call start before newPlayer or any use of gateway or ups, and call stop
 * afterwards. await polls a condition while running the main looper; play advances the looper's
 * clock one second at a time. Both sleep between steps so the player's background threads progress
 * in real time.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;
import android.os.Looper;

import com.gardazo.standin.gateway.GatewayServer;
import com.gardazo.standin.ups.UpsServer;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.event.PlayEvent;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in gateway with the UPS paths on loopback and builds players the way the player
 * framework does; records listener calls and waits on the player's threads.
 */
class PlayerTestSupport {

    GatewayServer gateway;
    UpsServer ups;

    void start() throws Exception {
        gateway = GatewayServer.start(0);
        // The UPS view is built over this gateway, so both share one server and its store.
        ups = UpsServer.of(gateway);
    }

    void stop() {
        // The null check lets stop run even when start threw before the gateway was set.
        if (gateway != null) {
            gateway.stop();
        }
    }

    PlayerImpl newPlayer(Recorder recorder) {
        PlayerParams config = new PlayerParams().setPlayerType(10001);
        PlayerImpl player = new PlayerImpl(RuntimeEnvironment.getApplication(), config);
        // The recorder serves as both the player listener and the extended listener, so every
        // event lands in one ordered list.
        player.setPlayerListener(recorder);
        player.setExtendedListener(recorder);
        return player;
    }

    /** Runs the main looper and lets the other threads work until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds with at least 10 ms of sleep each, so a condition that never holds
        // fails after roughly ten seconds or more of real time.
        for (int i = 0; i < 1000; i++) {
            // Runs the main-thread tasks posted so far before checking, so the condition sees
            // their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /** Advances the (virtual) clock second by second, letting the player threads run. */
    static void play(int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            // Moves the main looper's clock forward one second and runs the tasks due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Gives the player's background threads real time to act on that second; the next idle
            // then runs whatever they posted back.
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Records the names of the listener calls, in order. */
    static class Recorder extends NoOpExtendedListener {
        final List<String> events = new ArrayList<>();
        PlayerVideoInfo videoInfo;
        PlayEvent failure;
        final List<int[]> qualityChanges = new ArrayList<>();

        /**
         * Synchronized with add, since listener calls may arrive on player threads while the test
         * thread polls.
         */
        synchronized boolean has(String name) {
            return events.contains(name);
        }

        synchronized void add(String name) {
            events.add(name);
        }

        @Override
        public void onNewRequest(PlayParams params) {
            add("newRequest");
        }

        @Override
        public void onGetVideoInfoSuccess(PlayerVideoInfo info) {
            videoInfo = info;
            add("videoInfo");
        }

        @Override
        public void onGetVideoInfoFailed(PlayEvent event) {
            failure = event;
            add("failed");
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            add("prepared");
        }

        @Override
        public void onRealVideoStart() {
            add("realStart");
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            add("seekComplete");
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            add("completion");
        }

        @Override
        public void onRealVideoCompletion() {
            add("realCompletion");
        }

        @Override
        public void onVideoSize(int mode, int from, int to) {
            // Stores {mode, from, to} in call order; tests read index 0 and index 1 as the first
            // and second quality switch.
            qualityChanges.add(new int[]{mode, from, to});
            add("qualityChange");
        }

        @Override
        public void onQualityChangeSuccess() {
            add("qualitySwitched");
        }

        @Override
        public void onCurrentPositionUpdate(int position, int buffer) {
            add("position");
        }
    }
}
