// Stand-in for the native player SDK's listener OnNetworkErrorListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;

import android.media.MediaPlayer;

public interface OnNetworkErrorListener {
    void onError(MediaPlayer mp, int what, int extra, int code, Object obj);
}
