/*
 * Lazily inflated layer that lists the available qualities for QualityPlugin. When it inflates, it
 * builds a vertical RecyclerView with a divider and a QualityAdapter and makes itself the
 * adapter's click listener. A row tap looks up that row's StreamData and passes it to
 * plugin.selectQuality. A touch on the root view dismisses the layer and asks the plugin to show
 * the controls. setQualityPlugin must come before any touch or tap, since both use plugin.
 */
package com.youku.player2.plugin.a;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.player2.videoinfo.StreamData;

import java.util.List;

public class QualityView extends LazyInflatedView implements QualityAdapter.OnQualityClickListener {

    private RecyclerView recyclerView;
    public QualityAdapter adapter;
    private QualityPlugin plugin;

    public QualityView(Context context, ILMLayerManager<ViewGroup> manager, String layerId) {
        super(context, manager, layerId, com.youku.oneplayer.res.R.layout.player2_change_quality_view);
    }

    @Override
    protected void onInflate(View inflatedView) {
        recyclerView = (RecyclerView) inflatedView.findViewById(com.youku.oneplayer.res.R.id.recyclerview);
        // Returning true consumes the touch, so a touch on the root only dismisses and goes no
        // further.
        inflatedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                plugin.requestShowControl();
                return true;
            }
        });
        adapter = new QualityAdapter(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void setQualityPlugin(QualityPlugin qualityPlugin) {
        this.plugin = qualityPlugin;
    }

    @Override
    public void onClick2(View v, int position) {
        // The position is the one the adapter stored in the row's tag.
        StreamData streamData = adapter.getItem(position);
        plugin.selectQuality(streamData);
    }

    @Override
    public void show() {
        isShow();
        super.show();
    }

    @Override
    public void hide() {
        // Before inflation there is no view to hide, so the call does nothing.
        if (isInflated) {
            if (mInflatedView.getVisibility() == View.VISIBLE) {
            }
            super.hide();
        }
    }

    /**
     * The adapter exists only after onInflate has run, so this must be called after the view is
     * inflated.
     */
    public void updateQualities(List<StreamData> streamDatas) {
        adapter.setItems(streamDatas);
        adapter.notifyDataSetChanged();
    }
}
