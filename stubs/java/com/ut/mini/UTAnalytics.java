// Stand-in for the UT analytics SDK entry (com.ut.mini.UTAnalytics): record-only. It keeps the
// application instance it is given and hands out one default tracker that records every call.
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker defaultTracker = new UTTracker();
    private Application application;
    private IUTApplication appApplication;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public void setAppApplicationInstance(Application application, IUTApplication appApplication) {
        this.application = application;
        this.appApplication = appApplication;
    }

    public void turnOffAutoPageTrack() {
    }

    public Application getApplication() {
        return application;
    }

    public IUTApplication getAppApplication() {
        return appApplication;
    }
}
