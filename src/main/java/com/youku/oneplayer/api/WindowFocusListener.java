/*
 * Callback contract notified when window focus is gained or lost.
 */
package com.youku.oneplayer.api;

public interface WindowFocusListener {
    void onWindowFocusChanged2(boolean hasFocus);
}
