// Stand-in for the layer manager's LMViewGroupLayerManager (com.alibaba.layermanager): layers as
// ViewGroups stacked inside one root ViewGroup.
package com.alibaba.layermanager;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.alibaba.layermanager.bean.LMLayerInfo;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.alibaba.layermanager.load.ILMLoader;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each layer is built reflectively from its class's (Context, LMLayerInfo) constructor and its
 * container added to the root, lowest order first, so a higher order draws above. Layer
 * containers fill the root.
 */
public class LMViewGroupLayerManager implements ILMLayerManager<ViewGroup> {
    private static final String TAG = "LMLayerManager";
    private final Context context;
    private final ILMLoader loader;
    private ViewGroup root;
    private final Map<String, ILMLayer<ViewGroup>> layers = new LinkedHashMap<>();
    private boolean debug;

    public LMViewGroupLayerManager(Context context, ILMLoader loader, ViewGroup root) {
        this.context = context;
        this.loader = loader;
        this.root = root;
    }

    @Override
    public void loadLayersByConfig() throws LMLayerDataSourceException {
        List<LMLayerInfo> infos = new ArrayList<>(loader.getLayerInfos());
        Collections.sort(infos, new Comparator<LMLayerInfo>() {
            @Override
            public int compare(LMLayerInfo l, LMLayerInfo r) {
                return l.getOrder() < r.getOrder() ? -1 : (l.getOrder() == r.getOrder() ? 0 : 1);
            }
        });
        for (LMLayerInfo info : infos) {
            ILMLayer<ViewGroup> layer = createLayer(info);
            ViewGroup container = layer.getUIContainer();
            if (container == null) {
                throw new LMLayerDataSourceException("layer " + info.getId() + " has no container");
            }
            root.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layers.put(info.getId(), layer);
            if (debug) {
                Log.v(TAG, "layer " + info.getId() + " order " + info.getOrder() + " " + info.getClassName());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private ILMLayer<ViewGroup> createLayer(LMLayerInfo info) throws LMLayerDataSourceException {
        try {
            Constructor<?> constructor = Class.forName(info.getClassName()).getConstructor(Context.class, LMLayerInfo.class);
            return (ILMLayer<ViewGroup>) constructor.newInstance(context, info);
        } catch (Exception e) {
            throw new LMLayerDataSourceException("cannot build layer " + info.getId() + " of " + info.getClassName(), e);
        }
    }

    @Override
    public ILMLayer<ViewGroup> getLayerById(String layerId, Context context) throws LMLayerDataSourceException {
        ILMLayer<ViewGroup> layer = layers.get(layerId);
        if (layer == null) {
            throw new LMLayerDataSourceException("no layer " + layerId);
        }
        return layer;
    }

    @Override
    public ViewGroup getRootUIContainer() {
        return root;
    }

    @Override
    public void setDebugLogEnable(boolean enable) {
        this.debug = enable;
    }

    @Override
    public void removeAllLayers() {
        for (ILMLayer<ViewGroup> layer : layers.values()) {
            if (root != null) {
                root.removeView(layer.getUIContainer());
            }
        }
        layers.clear();
    }

    @Override
    public void release() {
        removeAllLayers();
        root = null;
    }
}
