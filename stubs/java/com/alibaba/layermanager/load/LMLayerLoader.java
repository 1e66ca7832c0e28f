// Stand-in for the layer manager's LMLayerLoader (com.alibaba.layermanager.load). It reads this
// project's layer config (res/raw/default_layer_config.xml):
//   <layers>
//     <layer id="player" class="com.youku.oneplayer.layer.DefaultViewWrapper" order="0"/>
//   </layers>
// "order" is optional and defaults to the layer's position in the file.
package com.alibaba.layermanager.load;

import android.util.Xml;

import com.alibaba.layermanager.bean.LMLayerInfo;
import com.alibaba.layermanager.exception.LMLayerConfigException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LMLayerLoader implements ILMLoader {
    private final List<LMLayerInfo> layerInfos = new ArrayList<>();

    @Override
    public void load(InputStream in) throws LMLayerConfigException {
        if (in == null) {
            throw new LMLayerConfigException("no layer config");
        }
        layerInfos.clear();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "layer".equals(parser.getName())) {
                    String id = parser.getAttributeValue(null, "id");
                    String className = parser.getAttributeValue(null, "class");
                    String order = parser.getAttributeValue(null, "order");
                    if (id == null || className == null) {
                        throw new LMLayerConfigException("layer without id or class at line " + parser.getLineNumber());
                    }
                    try {
                        layerInfos.add(new LMLayerInfo(id, className, order != null ? Integer.parseInt(order) : layerInfos.size()));
                    } catch (NumberFormatException e) {
                        throw new LMLayerConfigException("bad order of layer " + id, e);
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new LMLayerConfigException("cannot read layer config", e);
        }
    }

    @Override
    public List<LMLayerInfo> getLayerInfos() {
        return layerInfos;
    }
}
