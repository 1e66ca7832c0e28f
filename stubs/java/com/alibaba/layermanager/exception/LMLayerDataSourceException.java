// Stand-in for the layer manager's LMLayerDataSourceException (com.alibaba.layermanager.exception): a layer that is unknown or cannot be built.
package com.alibaba.layermanager.exception;

public class LMLayerDataSourceException extends Exception {
    public LMLayerDataSourceException(String message) {
        super(message);
    }

    public LMLayerDataSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
