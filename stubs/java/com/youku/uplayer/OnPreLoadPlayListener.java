// Stand-in for the native player SDK's listener OnPreLoadPlayListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnPreLoadPlayListener {
    void onReceivePlayByPreload(String vid);
}
