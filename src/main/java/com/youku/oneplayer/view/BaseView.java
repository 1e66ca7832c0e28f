package com.youku.oneplayer.view;

import android.view.View;

/**
 * The view half of a plugin's view/presenter pair. setPresenter takes any BasePresenter; the
 * implementations cast it to their own.
 */
public interface BaseView<P extends BasePresenter> {
    View getView();

    void setPresenter(BasePresenter presenter);

    boolean isInflated();

    void show();

    void hide();

    void inflate();
}
