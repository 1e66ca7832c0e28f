package com.youku.oneplayer.view;

/**
 * Told once a LazyInflatedView has inflated its layout and run its own onInflate.
 */
public interface OnInflateListener {
    void onInflate();
}
