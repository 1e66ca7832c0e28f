// Stand-in for the native player SDK's listener OnCdnSwitchListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnCdnSwitchListener {
    void onCdnSwitch();
}
