// Stand-in for the native player SDK's listener OnRealVideoStartListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnRealVideoStartListener {
    void onRealVideoStart();
}
