/*
 * Plain data holder for a tip's text, smooth flag and quality, with an optional listener for shown
 * and hidden callbacks.
 */
package com.youku.player2.plugin.changequalitytip;

public class TipInfo {
    public CharSequence text;
    public boolean smooth;
    public int quality;

    public TipListener listener = null;

    public interface TipListener {
        void onTipShown();
        void onTipHidden();
    }
}
