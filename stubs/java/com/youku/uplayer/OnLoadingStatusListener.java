// Stand-in for the native player SDK's listener OnLoadingStatusListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnLoadingStatusListener {
    void onStartLoading();

    void onEndLoading(Object msg);
}
