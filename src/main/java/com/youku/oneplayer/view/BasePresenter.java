package com.youku.oneplayer.view;

/**
 * Marker for the presenter half of a plugin's view/presenter pair.
 */
public interface BasePresenter {
}
