/*
 * Combines many listener interfaces into one type: Android MediaPlayer buffering, completion,
 * error, prepared, seek and size listeners; this package's SizeChangeListener, LifecycleListener
 * and PlayerEventListener; BaseMediaPlayer's stall listener; and seventeen uplayer listeners for
 * ads, position, loading, network, quality, slices, subtitles, screenshots and timeouts. One
 * implementing object can therefore be registered for each of these, and it also receives the
 * control calls declared here.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

import com.youku.playerservice.player.BaseMediaPlayer;
import com.youku.uplayer.OnADCountListener;
import com.youku.uplayer.OnADPlayListener;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnCurrentPositionUpdateListener;
import com.youku.uplayer.OnLoadingStatusListener;
import com.youku.uplayer.OnMidADPlayListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnNetworkSpeedListener;
import com.youku.uplayer.OnPostADPlayListener;
import com.youku.uplayer.OnPreparingListener;
import com.youku.uplayer.OnQualityChangeListener;
import com.youku.uplayer.OnRealVideoCompletionListener;
import com.youku.uplayer.OnRealVideoStartListener;
import com.youku.uplayer.OnScreenShotFinishListener;
import com.youku.uplayer.OnSliceUpdateListener;
import com.youku.uplayer.OnSubtitleListener;
import com.youku.uplayer.OnTimeoutListener;

/**
 * OnNetworkErrorListener is also extended by ExtendedPlayerListener; a class implementing both
 * needs only one method for it, because it is the same interface.
 */
public interface PlayerCallbacks extends MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SizeChangeListener, LifecycleListener, PlayerEventListener, BaseMediaPlayer.StallListener, OnADCountListener, OnADPlayListener, OnCombineVideoListener, OnCurrentPositionUpdateListener, OnLoadingStatusListener, OnMidADPlayListener, OnNetworkErrorListener, OnNetworkSpeedListener, OnPostADPlayListener, OnPreparingListener, OnQualityChangeListener, OnRealVideoCompletionListener, OnRealVideoStartListener, OnScreenShotFinishListener, OnSliceUpdateListener, OnSubtitleListener, OnTimeoutListener {

	void reset();

	void onEvent(String oldMode, String newMode);

	void pause();

	void resume();

	void stop();

	void seek();

	void release();

}
