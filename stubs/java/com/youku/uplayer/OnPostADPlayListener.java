// Stand-in for the native player SDK's listener OnPostADPlayListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnPostADPlayListener {
    boolean onStartPlayPostAD(int skipTime);

    boolean onEndPlayPostAD(int skipTime);
}
