// Stand-in for the native player SDK's listener OnVideoIndexUpdateListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnVideoIndexUpdateListener {
    void onVideoIndexUpdate(int index, int count);
}
