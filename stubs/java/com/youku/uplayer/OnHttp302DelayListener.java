// Stand-in for the native player SDK's listener OnHttp302DelayListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnHttp302DelayListener {
    void onVideo302Delay(int delay);

    void onAd302Delay(int delay);
}
