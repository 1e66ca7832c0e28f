/*
 * Base for player plugins: the constructor copies the name, layer id, enable flag and two levels
 * from a PluginConfig and takes the Context from the PlayerContext, and the PlayerPlugin getters
 * report those values. release() drops the context, player context, holder view and layer
 * container, after which isActive() returns false, while the name, layer id, levels and enable
 * flag are kept.
 */
package com.youku.oneplayer.plugin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.youku.kubus.Keep;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.PlayerPlugin;
import com.youku.oneplayer.config.PluginConfig;

@Keep
public abstract class AbsPlugin implements PlayerPlugin {
    protected Context mContext;
    protected String   mLayerId;
    protected String   mName;
    protected boolean  mEnable;
    protected int      mMinorLevel;
    protected int      mMajorLevel;
    protected PlayerContext mPlayerContext;
    protected View          mHolderView;
    protected boolean mAttachToParent;
    protected ViewGroup mLayerContainer;

    public AbsPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        mPlayerContext = playerContext;
        mName = pluginConfig.getName();
        mLayerId = pluginConfig.getLayerId();
        mEnable = pluginConfig.isEnable();
        // The config's init level becomes the minor level, and its plain level becomes the major
        // level.
        mMinorLevel = pluginConfig.getInitLevel();
        mMajorLevel = pluginConfig.getLevel();
        // A null playerContext throws NullPointerException here, after mPlayerContext has already
        // been assigned.
        mContext = playerContext.getContext();
    }

    @Override
    public boolean isActive() {
        return mPlayerContext!=null && mContext!=null;
    }

    @Override
    public boolean isAttached() {
        // mAttachToParent is never assigned in this class, so it stays false unless a subclass
        // sets it; otherwise a holder view with a parent counts as attached, and after release()
        // the holder view is null, leaving only the flag.
        return mAttachToParent || (mHolderView!=null && mHolderView.getParent()!=null);
    }

    @Override
    public View getHolderView() {
        return mHolderView;
    }

    @Override
    public String getLayerId() {
        return mLayerId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public boolean isEnable() {
        return mEnable;
    }

    @Override
    public int getMinorLevel() {
        return mMinorLevel;
    }

    @Override
    public int getMajorLevel() {
        return mMajorLevel;
    }

    public PlayerContext getPlayerContext() {
        return mPlayerContext;
    }

    @Override
    public void release() {
        this.mPlayerContext = null;
        this.mContext = null;
        this.mHolderView = null;
        this.mLayerContainer = null;
    }

    @Override
    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }
}
