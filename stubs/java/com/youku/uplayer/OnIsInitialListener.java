// Stand-in for the native player SDK's listener OnIsInitialListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnIsInitialListener {
    void onIsInitial(int status);
}
