// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): only the members the upload engine calls.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
