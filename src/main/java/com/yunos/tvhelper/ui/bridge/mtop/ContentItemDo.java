package com.yunos.tvhelper.ui.bridge.mtop;

import java.io.Serializable;
import java.util.Map;

/**
 * One content of a member scene: shown only when show_content is set; an "H5" content carries
 * its caption and link in data_ext.
 */
public class ContentItemDo implements Serializable {
    public boolean show_content;
    public String content_type;
    public Map<String, Object> data_ext;
}
