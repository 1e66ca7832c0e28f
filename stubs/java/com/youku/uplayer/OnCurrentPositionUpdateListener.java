// Stand-in for the native player SDK's listener OnCurrentPositionUpdateListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnCurrentPositionUpdateListener {
    void onCurrentPositionUpdate(int currentPosition, int buffer);
}
