package com.gardazo.phone.widget.loopview;

/**
 * Told the index of the item that settles in the middle of a LoopView after a scroll or a
 * setCurrentPosition.
 */
public interface LoopViewListener {
    void onItemSelected(int index);
}
