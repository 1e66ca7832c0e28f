package com.youku.player2.plugin.player3gTip;

import android.app.Application;

/**
 * Which carrier free-flow ("免流") service the user holds. The carriers' order services are not
 * reachable from this app, so no free-flow service is known and cellular playback always asks.
 */
public class FreeFlowManager {
    private static final FreeFlowManager INSTANCE = new FreeFlowManager();
    private Application application;

    public static FreeFlowManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public boolean isChinaUnicomFreeFlow() {
        return false;
    }

    public boolean isChinaMobileFreeFlow() {
        return false;
    }

    public boolean isChinaTelecomFreeFlow() {
        return false;
    }

    public boolean isChinaUnicomWoFreeFlow() {
        return false;
    }

    public boolean isChinaUnicomChangShiFreeFlow() {
        return false;
    }
}
