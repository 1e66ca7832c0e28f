// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): only the members the upload engine calls.
// The client PUTs the file to <endpoint>/<bucket>/<objectKey> over HTTP with the STS token as a
// header, on a worker thread, telling progress as the bytes go out; a resumable upload streams the
// file in parts of its part size. A 2xx answer is success, any other a ServiceException, an I/O
// failure or a cancel a ClientException.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class OSSClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String endpoint;
    private final ClientConfiguration conf;
    private volatile OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf == null ? new ClientConfiguration() : conf;
    }

    public void updateCredentialProvider(OSSCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    public OSSAsyncTask<OSSResult> asyncPutObject(PutObjectRequest request, OSSCompletedCallback callback) {
        return start(request, 64 * 1024, callback);
    }

    public OSSAsyncTask<OSSResult> asyncResumableUpload(ResumableUploadRequest request, OSSCompletedCallback callback) {
        return start(request, request.getPartSize(), callback);
    }

    private OSSAsyncTask<OSSResult> start(final OSSRequest request, final long chunk, final OSSCompletedCallback callback) {
        final OSSAsyncTask<OSSResult>[] holder = new OSSAsyncTask[1];
        Future<OSSResult> future = EXECUTOR.submit(new Callable<OSSResult>() {
            @Override
            public OSSResult call() {
                try {
                    OSSResult result = put(request, (int) Math.max(1, Math.min(chunk, 1 << 20)), holder);
                    callback.onSuccess(request, result);
                    return result;
                } catch (ServiceException e) {
                    callback.onFailure(request, null, e);
                } catch (Exception e) {
                    callback.onFailure(request, new ClientException(e.getMessage(), e), null);
                }
                return null;
            }
        });
        holder[0] = new OSSAsyncTask<>(future);
        return holder[0];
    }

    private OSSResult put(OSSRequest request, int chunk, OSSAsyncTask<OSSResult>[] task) throws Exception {
        File file = new File(request.getUploadFilePath());
        long total = file.length();
        URL url = new URL(endpoint + "/" + request.getBucketName() + "/" + request.getObjectKey());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(conf.connectionTimeout);
        connection.setReadTimeout(conf.socketTimeout);
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(total);
        if (credentialProvider instanceof OSSStsTokenCredentialProvider) {
            connection.setRequestProperty("x-oss-security-token",
                    String.valueOf(((OSSStsTokenCredentialProvider) credentialProvider).getSecurityToken()));
        }
        OSSProgressCallback progress = request.getProgressCallback();
        try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[chunk];
            long sent = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (Thread.currentThread().isInterrupted() || (task[0] != null && task[0].isCanceled())) {
                    throw new IOException("upload canceled");
                }
                out.write(buffer, 0, n);
                sent += n;
                if (progress != null) {
                    progress.onProgress(request, sent, total);
                }
            }
        }
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            String body = read(connection.getErrorStream());
            throw new ServiceException(code, "OSS answered " + code, String.valueOf(code), body);
        }
        OSSResult result = new OSSResult();
        result.statusCode = code;
        result.eTag = connection.getHeaderField("ETag");
        read(connection.getInputStream());
        return result;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
