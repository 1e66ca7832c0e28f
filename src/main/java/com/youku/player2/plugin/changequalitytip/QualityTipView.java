/*
 * Lazily inflated tip view, placed through the layer manager under the layer id it is given, whose
 * text ChangeQualityTipPlugin sets and whose visibility that plugin toggles.
 */
package com.youku.player2.plugin.changequalitytip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.resource.R;
import com.youku.oneplayer.view.LazyInflatedView;

public class QualityTipView extends LazyInflatedView {

    private static final String TAG = QualityTipView.class.getSimpleName();

    private TextView tipText;
    private View rootView;
    private LinearLayout contentLayout;

    private float tipOffset;
    private boolean dismissing = false;
    private TipInfo tipInfo;
    private float currentAlpha = 0f;
    private boolean pendingHide;
    private ChangeQualityTipPlugin plugin;



    public QualityTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.yp_plugin_changequality_tip);
    }

    public void setPlugin(ChangeQualityTipPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    protected void onInflate(View inflatedView) {
        rootView = inflatedView;
        // Views are looked up once in each inflation and cached in fields.
        tipText = (TextView) rootView.findViewById(R.id.functip_quality_text);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout_quality);
    }

    public void showText(CharSequence text) {
        // tipText is assigned only in onInflate, so the setText call below relies on the view
        // being inflated by then; super.show() is called first.
        super.show();
        tipText.setText(text);
    }
}
