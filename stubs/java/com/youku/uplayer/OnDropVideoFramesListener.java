// Stand-in for the native player SDK's listener OnDropVideoFramesListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnDropVideoFramesListener {
    void onDropVideoFrames(int count);
}
