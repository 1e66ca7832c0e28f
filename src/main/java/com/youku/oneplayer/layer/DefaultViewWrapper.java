/*
 * Layer that supplies a FrameLayout, inflated from a layout resource, as the root view group of a
 * ParentViewGroupLayer.
 */
package com.youku.oneplayer.layer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.alibaba.layermanager.bean.LMLayerInfo;
import com.youku.kubus.Keep;
import com.youku.oneplayer.AppResources;

@Keep
public class DefaultViewWrapper extends ParentViewGroupLayer {
    public DefaultViewWrapper(Context context, LMLayerInfo layerInfo) {
        super(context, layerInfo);
        // Runs after super(...), so rootViewGroup is set only once the parent constructor has
        // returned.
        initViews(context);
    }

    private void initViews(Context context) {
        // With a null root, the layout's root view comes back unattached and without LayoutParams
        // from its XML; the cast fails unless that root is a FrameLayout.
        rootViewGroup = (FrameLayout) LayoutInflater.from(context)
                .inflate(AppResources.layout.layer_frame_layout, null);
    }
}
