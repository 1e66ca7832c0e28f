// Stand-in for the Alibaba Cloud OSS Android SDK (com.alibaba.sdk.android.oss): a failure on the
// client side (I/O, cancel, bad answer). Only the members the app calls.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    private final boolean canceled;

    public ClientException(String message) {
        this(message, null, false);
    }

    public ClientException(String message, Throwable cause, boolean canceled) {
        super(message, cause);
        this.canceled = canceled;
    }

    public boolean isCanceledException() {
        return canceled;
    }
}
