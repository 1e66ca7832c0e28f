// Stand-in for the native player SDK's listener OnSeekListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnSeekListener {
    void onSeek();
}
