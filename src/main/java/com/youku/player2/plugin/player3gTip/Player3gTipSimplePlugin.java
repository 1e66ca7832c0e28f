/*
 * Presents the simple cellular tip view and links it to a Player3gStrategy that intercepts
 * playback. The constructor builds the strategy, publishes it as the player_3g_manager service and
 * adds it to the intercept chain. Quality choices made from the tip go to the strategy, which then
 * continues or holds playback.
 */
package com.youku.player2.plugin.player3gTip;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.player2.plugin.player3gTip.mvp.Player3gTipContract;
import com.youku.player2.plugin.player3gTip.mvp.Player3gTipPluginBase;

public class Player3gTipSimplePlugin extends Player3gTipPluginBase implements Player3gTipContract.ContractPresenter {
    private static final String TAG = "Player3gTipSimplePlugin";
    private Player3gStrategy strategy;

    @Override
    protected Player3gTipContract.ContractView createView(PlayerContext playerContext) {
        // createTipView is protected and returns Player3gSimpleTipView, so an override must still
        // return that type, and the constructor's cast relies on it.
        return createTipView(playerContext);
    }

    public Player3gTipSimplePlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        ((Player3gSimpleTipView) view).setOnInflateListener(this);
        // Without an intercept chain (no player) no strategy is created or registered.
        if (interceptChain != null) {
            strategy = new Player3gStrategy(playerContext);
            playerContext.setServices("player_3g_manager", strategy);
            interceptChain.addInterceptor(strategy);
        }
    }

    protected Player3gSimpleTipView createTipView(PlayerContext playerContext) {
        return new Player3gSimpleTipView(playerContext.getContext(), playerContext.getLayerManager(), mLayerId);
    }

    @Override
    protected void playWithQuality(int quality) {
        // Depends on strategy, which exists only when the constructor found an intercept chain.
        strategy.changeVideoQuality(quality);
    }

    @Override
    protected void showPendingTip() {
        super.showPendingTip();
    }
}
