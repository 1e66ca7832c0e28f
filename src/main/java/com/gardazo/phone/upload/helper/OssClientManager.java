/*
 * Keeps one OSS client per caller-chosen key, created on first request with temporary STS
 * credentials and reused afterward. The singleton is built lazily through a holder class, and
 * building it runs UploadSettings.initOssDir once. Callers pass credentials on every lookup, but
 * the credentials only take effect when a client is created or when a refresh is asked for.
 */
package com.gardazo.phone.upload.helper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.gardazo.phone.upload.config.UploadSettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OssClientManager {

    private static final String ENDPOINT = "https://oss-cn-shanghai.aliyuncs.com";
    /**
     * Shared by all callers; an entry is removed only when creating its client fails.
     */
    public Map<String, OSSClient> ossClients = new ConcurrentHashMap<>();

    public static final OssClientManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final OssClientManager INSTANCE = new OssClientManager();
    }

    private OssClientManager() {
        UploadSettings.initOssDir();
    }

    public OSSClient getClient(String clientKey, String ak, String sk, String token) throws Exception {
        return getClientRefreshed(clientKey, ak, sk, token, false);
    }

    /**
     * Synchronized so two threads asking for the same new key cannot both create a client. With
     * refresh false, an existing client keeps its old credentials even when new ones are passed.
     * With refresh true, a new provider replaces them, even on a client created in this same call.
     */
    public synchronized OSSClient getClientRefreshed(String clientKey, String ak, String sk, String token, boolean refresh) throws Exception {
        if (ossClients.get(clientKey) == null) {
            try {
                createClient(clientKey, ak, sk, token);
            } catch (Exception e) {
                e.printStackTrace();
                // Clears the key before rethrowing, so the next lookup tries creation again.
                ossClients.remove(clientKey);
                throw e;
            }
        }
        OSSClient ossClient = ossClients.get(clientKey);

        if (refresh) {
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ak, sk, token);
            ossClient.updateCredentialProvider(credentialProvider);
        }
        return ossClient;
    }

    private void createClient(String clientKey, String ak, String sk, String token) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ak, sk, token);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        OSSLog.enableLog(); // 开启OSS日志

        OSSClient ossClient = new OSSClient(UploadSettings.appContext, ENDPOINT, credentialProvider, conf);
        ossClients.put(clientKey, ossClient);
    }
}
