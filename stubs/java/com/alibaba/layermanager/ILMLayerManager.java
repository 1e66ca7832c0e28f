// Stand-in for the layer manager's ILMLayerManager (com.alibaba.layermanager), written from oneplayer's calls.
package com.alibaba.layermanager;

import android.content.Context;

import com.alibaba.layermanager.exception.LMLayerDataSourceException;

public interface ILMLayerManager<T> {
    /** The layer of that id; throws when the config has no such layer. */
    ILMLayer<T> getLayerById(String layerId, Context context) throws LMLayerDataSourceException;

    T getRootUIContainer();

    /** Builds every layer the loader read, in config order, inside the root container. */
    void loadLayersByConfig() throws LMLayerDataSourceException;

    void setDebugLogEnable(boolean enable);

    void removeAllLayers();

    void release();
}
