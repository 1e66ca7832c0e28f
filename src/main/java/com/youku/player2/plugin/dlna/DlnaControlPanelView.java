/*
 * Hosts a projection remote-control fragment inside a lazily inflated player layer and passes
 * definition (quality) choices on to a ProjectionPresenter. show() adds the fragment to the
 * layer's container the first time it is shown. hide() and panel dismissal remove the fragment and
 * drop the popup reference. A definition click opens a popup when the screen state is 0 and
 * otherwise asks the presenter to show its panel. The picker listener reads and writes the
 * definition list and selected index only through the presenter, so bindPresenter must run before
 * any callback fires.
 */
package com.youku.player2.plugin.dlna;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.res.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.data.StreamInfo;
import com.youku.playerservice.util.StreamUtils;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.definition.ProjDefinitionsPopup;
import com.yunos.tvhelper.ui.bridge.playerprojctrl.PlayerProjCtrlFragment2;

import java.util.List;

/**
 * DLNA 遥控界面
 */
public class DlnaControlPanelView extends LazyInflatedView implements ProjectionContract.ProjectionView {
	/**
	 * Cast from the player context's activity in the constructor, which throws ClassCastException
	 * if that activity is not a FragmentActivity; it is needed for the support fragment manager.
	 */
	private FragmentActivity fragmentActivity;
	private PlayerContext playerContext;
    /**
     * Non-null only while the control fragment is added, so it also acts as the flag that stops
     * repeated show() calls from adding a second fragment.
     */
    private PlayerProjCtrlFragment2 projFragment;
    /**
     * Set only when the portrait popup is opened and cleared whenever the fragment is removed, so
     * dismissDefinitions then does nothing.
     */
    private ProjDefinitionsPopup definitionPopup;
    private ProjectionContract.ProjectionPresenter presenter;

	public void bindPresenter(ProjectionContract.ProjectionPresenter presenter) {
        this.presenter = presenter;
	}

	@Override
	public void setPresenter(BasePresenter presenter) {
		// Throws ClassCastException if given a presenter that is not a ProjectionPresenter.
		bindPresenter((ProjectionContract.ProjectionPresenter)presenter);
	}

    public DlnaControlPanelView(PlayerContext playerContext, ILMLayerManager<ViewGroup> layerManager, String layer) {
    	super(playerContext.getActivity(), layerManager, layer, R.layout.dlna_control_panel_container);
		fragmentActivity = (FragmentActivity)playerContext.getActivity();
		this.playerContext = playerContext;
    }

    @Override
	protected void onInflate(View view) {
		initViews(view);
	}

	private void initViews(View view) {
	}

	@Override
	public void show() {
		super.show();
        setFragmentVisible(true);
 	}

	@Override
	public void hide() {
        // The layer is hidden only once it has been inflated, but the fragment teardown below runs
        // either way.
        if (isInflated) {
            super.hide();
        }
        setFragmentVisible(false);
	}

	// 此函数可由 open/close 调用
	private void setFragmentVisible(boolean visible) {
		// Skips fragment transactions while the activity is finishing or destroyed; isDestroyed is
		// checked only on API 17 and above, where it exists.
		if (fragmentActivity == null || fragmentActivity.isFinishing() || Build.VERSION.SDK_INT >= 17 && fragmentActivity.isDestroyed()) {
			return;
		}
		if (visible) {
			if (projFragment == null) {
                projFragment = PlayerProjCtrlFragment2.create(false);
                projFragment.setPlugin(pluginCallback);
				// commitAllowingStateLoss lets the transaction run even after the activity has
				// saved its state, where commit() would throw IllegalStateException.
				fragmentActivity.getSupportFragmentManager().beginTransaction()
						.replace(R.id.dlna_control_panel_container, projFragment)
						.commitAllowingStateLoss();
			}
		} else {
			if (projFragment != null) {
				if (projFragment.stat().haveView()) {
					// The view is hidden right away because the removal transaction below is
					// committed asynchronously.
					projFragment.view().setVisibility(View.GONE);
				}
				fragmentActivity.getSupportFragmentManager().beginTransaction()
						.remove(projFragment)
						.commitAllowingStateLoss();
				// Clearing the reference lets the next show() create and add a fresh fragment.
				projFragment = null;
                definitionPopup = null;
			}
		}
	}

    private UiBridgeDef.IPlayerProjPlugin2 pluginCallback = new UiBridgeDef.IPlayerProjPlugin2() {
        public void onDefinitionClicked() {
            // 0: 竖屏
            if(ModeManager.getCurrentScreenState(playerContext) == 0)
            {
                definitionPopup = new ProjDefinitionsPopup(definitionPickerListener);
                definitionPopup.setCaller((Activity)getContext());
                definitionPopup.prepare();
                definitionPopup.showAsPopup();
            }
            else
            {
                // In any screen state other than 0, the presenter shows its own panel instead of a
                // popup.
                presenter.showPanel();
            }
        }

        @Override
        public void onDefinitionPopupDismissed() {
            presenter.onDefinitionPopupDismissed();
        }

        @Override
        public void onPanelDismissed() {
            presenter.onPanelDismissed();
            // Dismissing the panel also removes the fragment, so the next show() rebuilds it.
            setFragmentVisible(false);
            definitionPopup = null;
        }
    };

    private UiBridgeDef.IProjDefinitionsPickerListener definitionPickerListener = new UiBridgeDef.IProjDefinitionsPickerListener() {
        @Override
        public void onDefinitionPicked(int position) {
            // Picking the index that is already selected does nothing.
            if (getSelectedIndex() != position) {
                List<String> titles = presenter.getDefinitionNames();
                // A position past the end of the list is ignored; for example, with 3 names,
                // position 3 is skipped.
                if (titles != null && titles.size() > position) {
                    String definition = titles.get(position);
                    // For these two names the switch goes ahead only if the presenter allows it;
                    // otherwise the VIP tip is shown and the index stays unchanged.
                    if ((definition.equals("\u675c\u6bd4\u5f71\u97f3") || definition.equals("1080p")) &&
                            !presenter.canSwitchDefinition(position)) {
                        presenter.showVipTip();
                        return;
                    }

                    presenter.setDefinitionIndex(position);
                }
            }
        }

        @Override
        public List<String> getDefinitions() {
            return presenter.getDefinitionNames();
        }

        @Override
        public int getSelectedIndex() {
            return presenter.getDefinitionIndex();
        }
    };

    /**
     * Does a linear scan of the video's streams and returns the index of the first stream whose
     * definition equals the given name, or -1 if none matches.
     */
    public static int findDefinitionIndex(PlayerVideoInfo videoInfo, String definition) {
    	int streamIndex = -1;
        List<StreamInfo> streamList = StreamUtils.getStreamInfoList(videoInfo);
        for (StreamInfo streamInfo : streamList) {
        	if (streamInfo.getDefinition().equals(definition)) {
        		streamIndex = streamInfo.getIndex();
        		break;
        	}
        }
        return streamIndex;
    }

    public void volumeUp() {
        // Volume keys do nothing while no control fragment is attached.
        if (projFragment != null) {
            projFragment.volumeUp(true);
        }
    }

    public void volumeDown() {
        if (projFragment != null) {
            projFragment.volumeDown(true);
        }
    }

    public void dismissDefinitions() {
        if (definitionPopup != null) {
            definitionPopup.dismissIf();
        }
    }
}
