/*
 * Shows the cellular data tip as a lazily inflated overlay, with a watch button and a back button
 * whose taps go to the presenter. The presenter fills the watch button through showDataSaveTip or
 * showTipWithoutSaving, and the view reports the text it now shows back through onTipShown.
 * Switching between full and small screen only toggles the back button, and only while the overlay
 * is showing. setPresenter must run before any tap, and inflation must happen before
 * showDataSaveTip, because that method uses the inflated fields without checking them.
 */
package com.youku.player2.plugin.player3gTip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.resource.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.player2.plugin.player3gTip.mvp.Player3gTipContract;

public class Player3gSimpleTipView extends LazyInflatedView implements View.OnClickListener, Player3gTipContract.ContractView {
    private TextView watchText;
    private RelativeLayout watchLayout;
    private RelativeLayout smallTipLayout;
    private View backView;
    private Player3gTipContract.ContractPresenter presenter;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast means only a Player3gTipSimplePlugin can act as presenter; any other
        // BasePresenter throws ClassCastException here.
        setTipPresenter(((Player3gTipSimplePlugin) presenter));
    }

    public Player3gSimpleTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.player_overlay_3g_simple2);
    }

    public void setTipPresenter(Player3gTipSimplePlugin presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onInflate(View view) {
        // Making the root clickable lets the overlay take taps that fall outside its buttons, so
        // they do not reach the views beneath it.
        view.setClickable(true);
        smallTipLayout = (RelativeLayout) view.findViewById(R.id.plugin_small_3g_tip);
        watchLayout = (RelativeLayout) view.findViewById(R.id.plugin_3g_tip_watch_layout);
        watchText = (TextView) view.findViewById(R.id.plugin_3g_tip_watch_txt);

        watchLayout.setOnClickListener(this);
        backView = view.findViewById(R.id.simple_3g_tip_back);
        backView.setClickable(true);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.plugin_3g_tip_watch_layout) {
            if (watchText != null) {
                // Sends the label that showDataSaveTip last set, so the presenter learns which
                // text the user confirmed.
                presenter.confirmSave(watchText.getText().toString());
            }
        } else if (id == R.id.simple_3g_tip_back) {
            presenter.onBackRequested();
        }
    }

    @Override
    public void showTipWithoutSaving(boolean isForCellular) {
        // A zero amount makes buildTrafficSpan fall back to its fixed label instead of a traffic
        // figure; the -1 mode position is passed as given.
        showDataSaveTip(0, -1, isForCellular);
    }

    @Override
    public void showDataSaveTip(float leftMegPercentage, int modePosition, boolean isForCellular) {
        watchLayout.setVisibility(View.VISIBLE);
        watchText.setText(Player3gUtil.buildTrafficSpan(leftMegPercentage));
        // Reads the text back from the TextView so the reported string matches exactly what is on
        // screen.
        presenter.onTipShown(watchText.getText().toString(), null);
    }

    @Override
    public void showFullScreenLayout() {
        if (isShow()) {//如果没有显示，不生效其它动作；
            setVisibility(backView, View.VISIBLE);
        }
    }

    @Override
    public void showSmallScreenLayout() {
        if (isShow()) {//如果没有显示，不生效以下动作；
            setVisibility(backView, View.GONE);
        }
    }

    @Override
    public void useDefaultBackground() {
        smallTipLayout.setBackgroundResource(R.drawable.player_small_loading_view_bg);
    }

    @Override
    public void show() {
        // Inflating first guarantees that the fields set in onInflate exist before super.show
        // makes the layer visible.
        if (!isInflated) {//如果没有初始化，先进行初始化；
            inflate();
        }
        super.show();
    }

}
