// Stand-in for the native player SDK's listener OnNetworkSpeedListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnNetworkSpeedListener {
    void onSpeedUpdate(int speed);
}
