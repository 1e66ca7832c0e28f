/*
 * Full-screen top bar holding a title, a back button, speed and quality buttons and a device
 * button, inflated lazily from its layout. Each click goes to the RateQualityPlugin given through
 * setPlugin, which must be set before the first click. The plugin sends title, speed and quality
 * text back through the setters.
 */
package com.youku.player2.plugin.topbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.res.R;
import com.youku.oneplayer.view.LazyInflatedView;

public class TopBarView extends LazyInflatedView implements View.OnClickListener {
    private TextView speedButton;
    private TextView qualityButton;
    private View dlnaButton;
    private View backButton;
    private TextView titleText;
    private RateQualityPlugin plugin;

    public TopBarView(Context context, ILMLayerManager<ViewGroup> layerManger, String layerId) {
        super(context, layerManger, layerId, R.layout.full_player_top_view);
    }

    public void setPlugin(RateQualityPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    protected void onInflate(View root) {
        titleText = (TextView) root.findViewById(R.id.player_top_view_title);
        backButton = root.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        speedButton = (TextView) root.findViewById(R.id.plugin_beisu_btn);
        speedButton.setOnClickListener(this);
        qualityButton = (TextView) root.findViewById(R.id.plugin_quality_btn);
        qualityButton.setOnClickListener(this);
        dlnaButton = root.findViewById(R.id.plugin_dlna_btn);
        dlnaButton.setOnClickListener(this);
        // The quality button is made visible on each inflation, whatever the layout itself sets.
        qualityButton.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            plugin.exitFullScreen();
        } else if (v == speedButton) {
            plugin.toggleSpeed();
        } else if (v == qualityButton) {
            plugin.showQualityPanel();
        } else if (v == dlnaButton) {
            plugin.showDevicePicker();
        }
    }

    public void setTitle(String title) {
        if (isInflated()) {
            // Titles set before inflation are dropped; RateQualityPlugin.onInflate sets the title
            // again.
            this.titleText.setText(title);
        }
    }

    public void setQualityText(String text) {
        setText(qualityButton, text);
    }

    public void setSpeedVisible(boolean supportedDevice) {
        // GONE rather than INVISIBLE, so on unsupported devices the button gives up its space in
        // the bar.
        setVisibility(speedButton, supportedDevice ? View.VISIBLE : View.GONE);
    }

    public void setSpeedText(String text) {
        setText(speedButton, text);
    }
}
