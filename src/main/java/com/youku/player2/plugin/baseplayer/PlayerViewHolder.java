/*
 * Builds a full-size player view and a black cover view inside the UI container of the layer that
 * the layer manager returns for the given id. The cover is shown or hidden to mask the video. If
 * the layer lookup throws, or the container is null, every field stays null: getPlayerView returns
 * null and the cover methods do nothing. The BaseView methods are empty, and the owning plugin
 * reaches the views through getPlayerView and getContainer instead.
 */
package com.youku.player2.plugin.baseplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.player2.view.PlayerView;

public class PlayerViewHolder implements BaseView {

	private ViewGroup container;
	private PlayerView playerView;

	private View blackCover;

	public PlayerViewHolder(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
		try {
			container = layerManager.getLayerById(layerId, context).getUIContainer();
			if (container != null) {
				playerView = new PlayerView(context);
				blackCover = new View(context);
                blackCover.setBackgroundColor(Color.BLACK);
                // Both children use MATCH_PARENT, so each one fills the container.
                container.addView(playerView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
				// The cover is added after the player view, so the FrameLayout draws it on top and
				// hides the video while it is visible.
				container.addView(blackCover, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
			}
		} catch (LMLayerDataSourceException e) {
			// The exception is only printed; construction continues with null fields, and callers
			// have to check getPlayerView for null.
			e.printStackTrace();
		}
	}


	public PlayerView getPlayerView() {
		return playerView;
	}

	public ViewGroup getContainer() {
		return container;
	}

	public void showCover() {
		if (blackCover != null) {
			blackCover.setVisibility(View.VISIBLE);
		}
	}

	public void hideCover() {
		if (blackCover != null) {
			blackCover.setVisibility(View.GONE);
		}
	}

	@Override
	public View getView() {
		// Returns null; this holder's views are reached through getPlayerView and getContainer.
		return null;
	}

	@Override
	public void setPresenter(BasePresenter presenter) {

	}

	@Override
	public boolean isInflated() {
		return false;
	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void inflate() {

	}

}
