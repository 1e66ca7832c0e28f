// Stand-in for kubus's ThreadMode (com.youku.kubus).
package com.youku.kubus;

public enum ThreadMode {
    /** on the thread that posts */
    POSTING,
    /** on the bus's worker thread */
    BACKGROUND
}
