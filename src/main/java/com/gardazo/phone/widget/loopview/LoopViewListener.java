package com.gardazo.phone.widget.loopview;

/**
 * Told the index of the item that settles in the middle of a LoopView.
 */
public interface LoopViewListener {
    void onItemSelected(int index);
}
