// Stand-in for the native player SDK's listener OnQualityChangeListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnQualityChangeListener {
    void onQualityChangeSuccess();

    void onQualitySmoothChangeFail();
}
