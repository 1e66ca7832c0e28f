// Stand-in for the native player SDK's listener OnMidADPlayListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnMidADPlayListener {
    boolean onStartPlayMidAD(int skipTime);

    boolean onEndPlayMidAD(int skipTime);

    void onLoadingMidADStart();
}
