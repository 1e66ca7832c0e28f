// Stand-in for the layer manager's LMLayerInfo (com.alibaba.layermanager.bean): one <layer> of the layer config.
package com.alibaba.layermanager.bean;

public class LMLayerInfo {
    private final String id;
    private final String className;
    private final int order;

    public LMLayerInfo(String id, String className, int order) {
        this.id = id;
        this.className = className;
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    /** z-order: a higher order lies above a lower one */
    public int getOrder() {
        return order;
    }
}
