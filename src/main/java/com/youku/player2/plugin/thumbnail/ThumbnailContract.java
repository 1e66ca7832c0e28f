/*
 * Pairs the thumbnail presenter and view interfaces, adding dismiss to the presenter and reset to
 * the view on top of the base types.
 */
package com.youku.player2.plugin.thumbnail;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public class ThumbnailContract {
    public interface ThumbnailPresenter extends BasePresenter {

        void dismiss();
    }

    public interface ThumbnailView extends BaseView<ThumbnailPresenter> {

        void reset();
    }
}
