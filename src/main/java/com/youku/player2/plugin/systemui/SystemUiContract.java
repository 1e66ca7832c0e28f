/*
 * Pairs a view that can hide or show the system bars with the presenter that drives it.
 */
package com.youku.player2.plugin.systemui;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface SystemUiContract {
    interface SystemUiView extends BaseView<SystemUiPresenter> {
        void hideSystemUi();
        void showSystemUi();
    }

    interface SystemUiPresenter extends BasePresenter {

    }
}
