/*
 * Pairs a presenter and a view for the cellular-data playback prompt: the presenter handles
 * confirm, back and tip-shown actions, and the view switches between small and full screen layouts
 * and shows the prompt with or without a data estimate.
 */
package com.youku.player2.plugin.player3gTip.mvp;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface Player3gTipContract {
    interface ContractPresenter<V extends ContractView> extends BasePresenter {
        void confirmSave(String objCase);

        void onTipShown(String objPlay, String objLink);

        void onBackRequested();
    }

    interface ContractView<P extends ContractPresenter> extends BaseView<P> {
        void showFullScreenLayout();

        void showTipWithoutSaving(boolean isDataPlanAvailable);

        void showDataSaveTip(float dataSaveInM, int quality, boolean isDataPlanAvailable);

        void showSmallScreenLayout();

        void useDefaultBackground();
    }
}
