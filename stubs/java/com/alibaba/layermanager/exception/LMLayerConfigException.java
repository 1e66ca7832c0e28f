// Stand-in for the layer manager's LMLayerConfigException (com.alibaba.layermanager.exception): a layer config that cannot be read.
package com.alibaba.layermanager.exception;

public class LMLayerConfigException extends Exception {
    public LMLayerConfigException(String message) {
        super(message);
    }

    public LMLayerConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
