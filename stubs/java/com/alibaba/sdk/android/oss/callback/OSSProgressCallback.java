// Stand-in for the Alibaba Cloud OSS Android SDK: bytes sent so far out of the total.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
