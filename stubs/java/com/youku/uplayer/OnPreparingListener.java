// Stand-in for the native player SDK's listener OnPreparingListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnPreparingListener {
    void onPreparing();
}
