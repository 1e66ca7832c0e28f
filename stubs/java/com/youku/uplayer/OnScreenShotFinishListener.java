// Stand-in for the native player SDK's listener OnScreenShotFinishListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnScreenShotFinishListener {
    void onScreenShotFinished();

    void onScreenShotProgress(int progress);

    void onScreenShotError(int code);

    void onPreviewChange(Object preview);

    void onPreviewEnd();
}
