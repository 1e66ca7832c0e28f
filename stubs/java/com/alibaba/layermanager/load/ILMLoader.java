// Stand-in for the layer manager's ILMLoader (com.alibaba.layermanager.load): reads a layer config.
package com.alibaba.layermanager.load;

import com.alibaba.layermanager.bean.LMLayerInfo;
import com.alibaba.layermanager.exception.LMLayerConfigException;

import java.io.InputStream;
import java.util.List;

public interface ILMLoader {
    void load(InputStream in) throws LMLayerConfigException;

    /** The layers read, in config order. */
    List<LMLayerInfo> getLayerInfos();
}
