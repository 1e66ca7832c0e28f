// Stand-in for the native player SDK's listener OnVideoCurrentIndexUpdateListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnVideoCurrentIndexUpdateListener {
    void onVideoCurrentIndexUpdate(int index);
}
