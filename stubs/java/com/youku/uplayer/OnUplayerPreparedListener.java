// Stand-in for the native player SDK's listener OnUplayerPreparedListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnUplayerPreparedListener {
    void OnUplayerPrepared();
}
