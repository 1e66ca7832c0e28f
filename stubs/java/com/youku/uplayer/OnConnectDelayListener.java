// Stand-in for the native player SDK's listener OnConnectDelayListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnConnectDelayListener {
    void onVideoConnectDelay(int delay);

    void onAdConnectDelay(int delay);
}
