package com.youku.oneplayer.layer;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayer;
import com.alibaba.layermanager.bean.LMLayerInfo;

/**
 * A layer whose container is a ViewGroup. The layer manager builds subclasses by reflection with
 * (Context, LMLayerInfo); each fills rootViewGroup in its constructor.
 */
public class ParentViewGroupLayer implements ILMLayer<ViewGroup> {
    protected Context context;
    protected LMLayerInfo layerInfo;
    protected ViewGroup rootViewGroup;

    public ParentViewGroupLayer(Context context, LMLayerInfo layerInfo) {
        this.context = context;
        this.layerInfo = layerInfo;
    }

    @Override
    public ViewGroup getUIContainer() {
        return rootViewGroup;
    }
}
