package com.youku.oneplayer.api;

import android.view.View;

/**
 * One player feature, created from its PluginConfig by a PlayerFactory and kept by the
 * PluginManager under its name. Its holder view goes into the layer named by getLayerId.
 */
public interface PlayerPlugin {
    String getName();

    String getLayerId();

    View getHolderView();

    boolean isAttached();

    boolean isActive();

    boolean isEnable();

    void setEnable(boolean enable);

    int getMinorLevel();

    int getMajorLevel();

    void release();
}
