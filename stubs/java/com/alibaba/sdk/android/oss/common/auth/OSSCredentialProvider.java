// Stand-in for the Alibaba Cloud OSS Android SDK: the source of the keys that sign requests.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
