/*
 * Wraps the system audio focus calls around one stored focus-change listener. requestFocus asks
 * for long-lived focus on the music stream, and abandonFocus gives up focus for that same
 * listener, so both calls must use the same helper instance.
 */
package com.youku.player2.plugin.baseplayer;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper {
    public static final String TAG = "AudioProcesser";

    /**
     * The same listener object is passed to both the request and the abandon call, because the
     * system matches an abandon to the listener that requested focus.
     */
    protected AudioManager.OnAudioFocusChangeListener focusListener = null;

    public AudioFocusHelper(AudioManager.OnAudioFocusChangeListener listener) {
        super();
        focusListener = listener;
    }

    public void requestFocus(Context cxt) {
        AudioManager am = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);
        // notify from media playback
        am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonFocus(Context cxt) {
        AudioManager am = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(focusListener);
    }
}
