// Stand-in for the native player SDK's listener OnPreparedListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnPreparedListener {
    void onPrepared(MediaPlayerProxy mp);
}
