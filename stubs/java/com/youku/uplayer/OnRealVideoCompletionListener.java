// Stand-in for the native player SDK's listener OnRealVideoCompletionListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnRealVideoCompletionListener {
    void onRealVideoCompletion();
}
