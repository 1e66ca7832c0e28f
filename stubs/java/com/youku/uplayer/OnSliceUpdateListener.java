// Stand-in for the native player SDK's listener OnSliceUpdateListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnSliceUpdateListener {
    void onVideoSliceStart(int index, int total);

    void onVideoSliceEnd(int index, int total);
}
