// Stand-in for the native player SDK's listener OnInfoListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnInfoListener {
    void onInfo(int what, int arg1, int arg2, Object obj, long time);
}
