// Stand-in for the native player SDK's listener OnCombineVideoListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnCombineVideoListener {
    void onCombineProgress(int progress);

    void onCombineVideoFinish();

    void onCombineError(int code);
}
