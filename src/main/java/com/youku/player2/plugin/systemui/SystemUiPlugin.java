/*
 * Drives system bar visibility for the player from event bus notifications. The constructor finds
 * this plugin's layer container through the layer manager and wraps it in the view that sets
 * system UI flags. It then registers with the event bus, so the subscribed methods below start
 * receiving events. Each handler decides whether to hide or show the bars, from the event payload
 * or from the current screen mode, and hands that to the view.
 */
package com.youku.player2.plugin.systemui;

import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

public class SystemUiPlugin extends AbsPlugin implements SystemUiContract.SystemUiPresenter {

    private SystemUiViewImpl systemUiView;

    /**
     * If the layer manager is missing or the layer lookup throws, no view is created and
     * mAttachToParent is left unchanged; the stack trace is printed and construction carries on.
     */
    public SystemUiPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        //先绑定View
        ILMLayerManager layerManager = playerContext.getLayerManager();
        if (layerManager != null) {
            try {
                mLayerContainer = (ViewGroup) layerManager.getLayerById(mLayerId, mContext).getUIContainer();
                if (mLayerContainer != null) {
                    systemUiView = new SystemUiViewImpl(mLayerContainer);
                    mAttachToParent = true;
                }
            } catch (LMLayerDataSourceException e) {
                e.printStackTrace();
            }
        }
        playerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(final Event event) {
        // Mode 0 shows the bars and modes 1 and 2 hide them; a null payload or any other value
        // leaves them as they are.
        Integer changedMode = (Integer) event.data;
        if (changedMode != null) {
            switch (changedMode) {
                case 0:
                    systemUiView.showSystemUi();
                    break;
                case 1:
                case 2:
                    systemUiView.hideSystemUi();
                    break;
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/notify_control_show_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlHide(final Event event) {
        // The event payload is ignored: whenever the controls change in either full-screen mode,
        // the bars are hidden again.
        if (ModeManager.isFullScreen(mPlayerContext) || ModeManager.isVerticalFullScreen(mPlayerContext)) {
            systemUiView.hideSystemUi();
        }
    }
    @Subscribe(eventType = "kubus://activity/notification/on_activity_resume", priority = 1, threadMode = ThreadMode.POSTING)
    public void onResume(final Event event) {
        if (ModeManager.isVerticalFullScreen(mPlayerContext)) {
            systemUiView.hideSystemUi();
        }
    }

    @Subscribe(eventType = "kubus://systemui/notification/system_ui_hide", priority = 1, threadMode = ThreadMode.POSTING)
    public void hideSystemUi(final Event event) {
        if (ModeManager.isFullScreen(mPlayerContext) || ModeManager.isVerticalFullScreen(mPlayerContext)) {
            systemUiView.hideSystemUi();
        }
    }

}
