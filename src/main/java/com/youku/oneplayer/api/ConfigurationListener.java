/*
 * Callback contract for receiving a changed Android Configuration.
 */
package com.youku.oneplayer.api;

import android.content.res.Configuration;

public interface ConfigurationListener {
    void onConfigurationChanged2(Configuration newConfig);
}
