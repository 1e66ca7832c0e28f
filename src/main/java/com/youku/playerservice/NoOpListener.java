/*
 * Implements PlayerCallbacks with bodies that do nothing, so a listener class can extend it and
 * override only the events it cares about. Each void method is empty and each boolean method
 * returns false, so an instance that is not extended answers false to any caller that checks a
 * result. NoOpExtendedListener builds on it and adds empty ExtendedPlayerListener methods.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.event.PlayEvent;
import com.youku.uplayer.AssSubtitle;

/**
 * The {@link NoOpListener} class is a no-op implementation of the PlayerCallbacks interface.
 */
public class NoOpListener implements PlayerCallbacks {

    /**
     * The lifecycle hooks reset, resume, stop, seek, pause and release take no arguments, so an
     * override learns only that the step happened, not its details.
     */
    @Override
    public void reset() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void seek() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void release() {

    }

    @Override
    public void onEvent(String what, String situation) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mpl, int percentage) {

    }

    @Override
    public void onCompletion(MediaPlayer mpl) {

    }

    /**
     * There are two onError overloads. This three-argument one returns a boolean and the
     * five-argument one further down returns nothing, so an override must match the one the caller
     * invokes.
     */
    @Override
    public boolean onError(MediaPlayer mpl, int what, int extra) {

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mpl) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mpl, int width, int height) {

    }

    @Override
    public void onPreparing() {

    }

    @Override
    public void onQualityChangeSuccess() {

    }

    @Override
    public void onQualitySmoothChangeFail() {

    }

    /**
     * All six boolean ad hooks, this mid pair plus the AD and PostAD pairs, answer false. A
     * subclass that needs true for one ad phase must override that specific method.
     */
    @Override
    public boolean onStartPlayMidAD(int skipTime) {

        return false;
    }

    @Override
    public boolean onEndPlayMidAD(int skipTime) {

        return false;
    }

    @Override
    public void onLoadingMidADStart() {

    }

    @Override
    public void onRealVideoStart() {

    }

    /**
     * onStartLoading has two overloads, this no-argument one and the Object one below. They are
     * separate methods, so overriding one leaves the other empty.
     */
    @Override
    public void onStartLoading() {

    }

    @Override
    public void onEndLoading(Object videoSource) {

    }

    @Override
    public void onCountUpdate(int countDownTime) {

    }

    @Override
    public boolean onStartPlayAD(int count) {

        return false;
    }

    @Override
    public boolean onEndPlayAD(int skipTime) {

        return false;
    }

    @Override
    public void onCurrentPositionUpdate(int currentPosition, int duration) {

    }

    @Override
    public void onNewRequest(PlayParams params) {

    }

    @Override
    public void onGetVideoInfoSuccess(PlayerVideoInfo videoInfo) {

    }

    @Override
    public void onGetVideoInfoFailed(PlayEvent playEvent) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSpeedUpdate(int kbps) {

    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public void onNotifyChangeVideoQuality() {

    }

    @Override
    public void onError(MediaPlayer mpl, int a, int b, int what, Object obj) {

    }

    @Override
    public void onStartLoading(Object obj) {
    }

    @Override
    public void onPlayHeartTwentyInterval() {

    }

    @Override
    public void onPlayHeartSixtyInterval() {

    }

    @Override
    public void onRealVideoCompletion() {

    }

    @Override
    public boolean onStartPlayPostAD(int skipTime) {

        return false;
    }

    @Override
    public boolean onEndPlayPostAD(int skipTime) {

        return false;
    }

    @Override
    public void onVideoSliceStart(int date, int times) {

    }

    @Override
    public void onVideoSliceEnd(int date, int times) {

    }

    @Override
    public void onScreenShotFinished() {

    }

    @Override
    public void onScreenShotProgress(int progress) {

    }

    @Override
    public void onScreenShotError(int errCode) {

    }

    @Override
    public void onPreviewChange(Object object) {

    }

    @Override
    public void onPreviewEnd() {

    }

    @Override
    public void onCombineProgress(int progress) {

    }

    @Override
    public void onCombineVideoFinish() {

    }

    @Override
    public void onCombineError(int a) {

    }

    @Override
    public void onSubtitleUpdate(AssSubtitle subtitle) {

    }

    @Override
    public void onVideoSize(int width, int height, int rotation) {

    }

}
