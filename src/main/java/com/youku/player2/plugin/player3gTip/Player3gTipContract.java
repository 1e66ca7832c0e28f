/*
 * Pairs the data-tip banner with its presenter; the view offers one call that shows text in
 * full-screen or small-screen placement.
 */
package com.youku.player2.plugin.player3gTip;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface Player3gTipContract {
    interface Player3gTipPresenter extends BasePresenter {
    }

    interface Player3gTipView extends BaseView<Player3gTipPresenter> {
        void showTip(CharSequence tip, boolean isFullScreen);
    }
}
