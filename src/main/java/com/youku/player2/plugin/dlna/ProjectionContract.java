/*
 * Defines the contract between the projection control view and its presenter. The presenter owns
 * device connection, progress, panel lifecycle, and the definition list with its selected index,
 * while the view only binds to a presenter. Definitions are addressed by their position in the
 * list returned by getDefinitionNames.
 */
package com.youku.player2.plugin.dlna;

import com.youku.multiscreen.Client;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

import java.util.List;

public interface ProjectionContract {
    interface ProjectionPresenter extends BasePresenter {

        void onPanelOpened();

        void onPanelClosed();

        void updateProgress(int curProgress, int totalProgress);

        /**
         * 连接设备
         */
        void connectDevice(Client client);

        /**
         * The view calls this only for the two gated definition names, before setDefinitionIndex;
         * a false result makes it show the VIP tip instead of switching.
         */
        boolean canSwitchDefinition(int definitionIndx);
        /**
         * 设置清晰度的序号
         */
        void setDefinitionIndex(int definitionIndex);

        /**
         * 返回分辨率列表
         */
        List<String> getDefinitionNames();
        int getDefinitionIndex();

        void onDefinitionPopupDismissed();

        void showPanel();

        void onPanelDismissed();

        void showVipTip();

        void onDestroy();

        void onResume();
    }

    interface ProjectionView extends BaseView<ProjectionPresenter> {

    }
}
