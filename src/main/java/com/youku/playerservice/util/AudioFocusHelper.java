/*
 * Requests and gives up audio focus through the system AudioManager. It uses one listener stored
 * at construction, so each abandon call releases the same registration that a request made.
 */
package com.youku.playerservice.util;

import android.content.Context;
import android.media.AudioManager;

import com.youku.player.log.PlayerLog;

/**
 * Acquires and relinquishes audio focus.
 */
public class AudioFocusHelper {
    public static final String TAG = "AudioProcessor";
    protected AudioManager.OnAudioFocusChangeListener focusListener = null;

    public AudioFocusHelper(
            AudioManager.OnAudioFocusChangeListener listener) {
        this.focusListener = listener;
    }

    public void requestFocus(Context context){
        // Asks for full focus on the music stream; the result code is only logged and is not
        // returned to the caller.
        int result = ((AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(focusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN);
        PlayerLog.debug(TAG,"audio start "+result);
    }

    public void abandonFocus(Context context) {
        PlayerLog.debug(TAG,"audio stop");
        ((AudioManager) context.getApplicationContext().getSystemService(
                Context.AUDIO_SERVICE)).abandonAudioFocus(focusListener);
    }
}
