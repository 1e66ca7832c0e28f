// Stand-in for the native player SDK's listener OnADPlayListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnADPlayListener {
    boolean onStartPlayAD(int count);

    boolean onEndPlayAD(int skipTime);
}
