// Stand-in for the native player SDK's listener OnADCountListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnADCountListener {
    void onCountUpdate(int count);
}
