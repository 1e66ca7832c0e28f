// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): only the members the upload engine calls.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
