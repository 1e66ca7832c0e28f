// Stand-in for the native player SDK's listener OnSubtitleListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnSubtitleListener {
    void onSubtitleUpdate(AssSubtitle subtitle);
}
