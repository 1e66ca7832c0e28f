// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): only the members the upload engine calls.
package com.alibaba.sdk.android.oss.model;

public class OSSResult {
    public int statusCode;
    public String eTag;
}
