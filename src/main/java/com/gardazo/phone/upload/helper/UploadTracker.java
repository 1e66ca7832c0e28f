/*
 * Lazily builds one OSS client per tracker with STS token credentials and caches it in ossClient;
 * later calls return the cached client and ignore the endpoint argument. Credentials on the cached
 * client can be replaced on request. The static block runs UploadSettings.initOssDir() when the
 * class is first initialized, and the client is built with UploadSettings.appContext.
 */
package com.gardazo.phone.upload.helper;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.gardazo.phone.upload.config.UploadSettings;

public class UploadTracker {
    private static final String DEFAULT_ENDPOINT = "https://oss-cn-shanghai.aliyuncs.com";
    public OSSClient ossClient;

    static {
        UploadSettings.initOssDir();
    }

    public OSSClient getOssClient(String endpoint, String accessKeyId, String accessKeySecret, String securityToken) throws Exception {
        return this.getOssClientWithCredentials(endpoint, accessKeyId, accessKeySecret, securityToken, false);
    }

    /**
     * Synchronized so concurrent callers share a single instance. With updateKey true, the cached
     * client gets a new credential provider, so a refreshed token applies without rebuilding the
     * client.
     */
    public synchronized OSSClient getOssClientWithCredentials(String endpoint, String accessKeyId, String accessKeySecret, String securityToken, boolean updateKey) throws Exception {
        if (this.ossClient == null) {
            try {
                this.initOssClient(endpoint, accessKeyId, accessKeySecret, securityToken);
            } catch (Exception e) {
                e.printStackTrace();
                this.ossClient = null;
                throw e;
            }
        }

        if (updateKey) {
            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
            this.ossClient.updateCredentialProvider(credentialProvider);
        }

        return this.ossClient;
    }

    private void initOssClient(String endpoint, String accessKeyId, String accessKeySecret, String securityToken) {
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        // 15-second connect and socket timeouts, at most 5 concurrent requests and up to 2
        // retries; OSSLog.enableLog turns on the SDK's logging.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSSLog.enableLog();
        // A null or empty endpoint falls back to DEFAULT_ENDPOINT.
        if (TextUtils.isEmpty(endpoint)) {
            endpoint = DEFAULT_ENDPOINT;
        }

        this.ossClient = new OSSClient(UploadSettings.appContext, endpoint, credentialProvider, conf);

    }
}
