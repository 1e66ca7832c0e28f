// Stand-in for the native player SDK's listener OnVideoRealIpUpdateListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnVideoRealIpUpdateListener {
    void onVideoRealIpUpdate(int index, int ip);
}
