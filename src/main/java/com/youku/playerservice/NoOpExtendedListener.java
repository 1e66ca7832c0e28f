/*
 * Adds empty ExtendedPlayerListener methods on top of NoOpListener's empty PlayerCallbacks
 * methods, so a subclass overrides only the events it handles and gets do-nothing behaviour for
 * the rest.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

public class NoOpExtendedListener extends NoOpListener implements ExtendedPlayerListener {

    @Override
    public void onVideoConnectDelay(int delay) {}

    @Override
    public void onAdConnectDelay(int delay) {}

    @Override
    public void onVideo302Delay(int delay) {}

    @Override
    public void onAd302Delay(int delay) {}

    @Override
    public void onIsInitial(int status) {}

    @Override
    public void onDropVideoFrames(int num) {}

    @Override
    public void onVideoRealIpUpdate(int ip, int port) {}

    @Override
    public void onInfo(int what, int suByWhat, int extra, Object attachment, long time) {}

    /**
     * This has the same signature as NoOpListener's five-argument onError, so it overrides that
     * method again with another empty body; the three-argument boolean onError is a separate
     * overload.
     */
    @Override
    public void onError(MediaPlayer mpl, int what, int extra, int errorCode, Object attachment) {}

    @Override
    public void onStartLoading(Object obj) {

    }

    @Override
    public void onVideoIndexUpdate(int videoIndexInCurrentSegment, int numOfVideoSegment) {}

    /**
     * Several methods here, such as onSpeedUpdate, onTimeOut, onQualityChangeSuccess and the two
     * slice callbacks, repeat signatures already emptied in NoOpListener and override them again
     * with the same empty bodies.
     */
    @Override
    public void onSpeedUpdate(int speed) {

    }

    @Override
    public void onQualityChangeSuccess() {}

    @Override
    public void onQualitySmoothChangeFail() {}

    @Override
    public void onTimeOut() {}

    @Override
    public void onReceivePlayByPreload(String s) {

    }

    @Override
    public void onVideoCurrentIndexUpdate(int percent) {}

    @Override
    public void onCdnSwitch() {}

    @Override
    public void onCpuUsage(int usage) {

    }

    @Override
    public void onVideoSliceStart(int index, int total) {

    }

    @Override
    public void onVideoSliceEnd(int index, int total) {

    }
}
