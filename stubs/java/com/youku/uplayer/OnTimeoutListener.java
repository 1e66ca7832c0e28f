// Stand-in for the native player SDK's listener OnTimeoutListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnTimeoutListener {
    /** No position progress for about 20 s. */
    void onTimeOut();

    /** Playback stalled long enough that a lower quality is advised. */
    void onNotifyChangeVideoQuality();

    void onStartLoading(Object msg);
}
