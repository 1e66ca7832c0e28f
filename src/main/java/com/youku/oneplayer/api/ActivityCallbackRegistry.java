/*
 * Lets listeners register for Activity lifecycle, configuration change and window focus change
 * callbacks.
 */
package com.youku.oneplayer.api;

public interface ActivityCallbackRegistry {
    void addActivityLifeCycleListener(ActivityLifeCycleListener listener);

    void addConfigurationChangeListener(ConfigurationListener listener);

    void addWindowFocusChangeListener(WindowFocusListener listener);
}
