// Stand-in for the native player SDK's listener OnNetworkSpeedPerMinute (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnNetworkSpeedPerMinute {
    // Set on the player by BaseMediaPlayer; no callback of it is called.
}
