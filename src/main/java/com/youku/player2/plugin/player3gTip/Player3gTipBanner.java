/*
 * A lazily inflated banner that shows text supplied by its presenter. showTip is its only entry
 * point: it inflates on first use, shifts the tip layout down by a dimension resource in full
 * screen, resets the shift otherwise, then sets the text and shows the layer. The banner never
 * hides itself.
 */
package com.youku.player2.plugin.player3gTip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.resource.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;

public class Player3gTipBanner extends LazyInflatedView implements Player3gTipContract.Player3gTipView {
    private Player3gTipContract.Player3gTipPresenter presenter;
    private TextView textView;
    private LinearLayout tipLayout;
    private float buttonWidth;

    @Override
    public void setPresenter(BasePresenter presenter) {
        setTipPresenter(((Player3gTipContract.Player3gTipPresenter)presenter));
    }

    public Player3gTipBanner(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.play_3g_data_tip);
        // Read once here; showTip uses it as a vertical offset in pixels, not as a width.
        buttonWidth = context.getResources().getDimension(R.dimen.fullscreen_dialog_btn_width);
    }

    public void setTipPresenter(Player3gTipContract.Player3gTipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onInflate(View view) {
        textView = (TextView) view.findViewById(R.id.tip_3g_data_text);
        tipLayout = (LinearLayout) view.findViewById(R.id.tip_3g_data_layout);
    }

    @Override
    public void showTip(CharSequence tip, boolean isFullScreen) {
        // Inflation must come first because tipLayout and textView are only set in onInflate.
        if (!isInflated()) {
            inflate();
        }
        if(isFullScreen) {
            tipLayout.setTranslationY(buttonWidth);
        } else {
            // The reset is needed because the same view is reused after a full-screen show.
            tipLayout.setTranslationY(0);
        }
        textView.setText(tip);
        show();
    }
}
