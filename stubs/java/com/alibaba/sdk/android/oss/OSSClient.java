// Stand-in for the Alibaba Cloud OSS Android SDK (com.alibaba.sdk.android.oss.OSSClient): uploads
// a local file over HTTP to the endpoint given, path style (<endpoint>/<bucket>/<key>), signed with
// the STS keys: one PUT, or a resumable multipart upload (?uploads, ?partNumber=&uploadId=,
// ?uploadId=) whose upload id and finished parts are kept in the record directory. Reports
// progress, can be cancelled, retries a failed HTTP request maxErrorRetry times, checks the CRC64
// the endpoint returns.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.DateUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSClient {
    private final String endpoint;
    private final ClientConfiguration conf;
    private final ExecutorService executor;
    private volatile OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        String e = endpoint.trim();
        if (!e.startsWith("http://") && !e.startsWith("https://")) {
            e = "http://" + e;
        }
        this.endpoint = e.endsWith("/") ? e.substring(0, e.length() - 1) : e;
        this.credentialProvider = credentialProvider;
        this.conf = conf != null ? conf : new ClientConfiguration();
        this.executor = Executors.newFixedThreadPool(Math.max(1, this.conf.maxConcurrentRequest), r -> {
            Thread t = new Thread(r, "oss-android-client");
            t.setDaemon(true);
            return t;
        });
    }

    public void updateCredentialProvider(OSSCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    /**
     * The task and the callback are typed with the plain OSSResult, which carries only the status
     * code and the server CRC64; the OSS SDK's asyncPutObject hands a PutObjectResult (with the
     * ETag) to its callback instead.
     */
    public OSSAsyncTask<OSSResult> asyncPutObject(final PutObjectRequest request,
                                                 final OSSCompletedCallback<PutObjectRequest, OSSResult> callback) {
        final OSSAsyncTask<OSSResult> task = new OSSAsyncTask<>();
        executor.execute(() -> {
            try {
                File file = new File(request.getUploadFilePath());
                Progress progress = new Progress(request, request.getProgressCallback(), file.length());
                Response r = send(task, "PUT", request.getBucketName(), request.getObjectKey(), "", file, 0, file.length(), progress);
                OSSResult result = toResult(r);
                checkCrc(request, file, result);
                complete(callback, request, result, null, null);
            } catch (ClientException e) {
                complete(callback, request, null, e, null);
            } catch (ServiceException e) {
                complete(callback, request, null, null, e);
            } finally {
                task.finish();
            }
        });
        return task;
    }

    public OSSAsyncTask<OSSResult> asyncResumableUpload(final ResumableUploadRequest request,
                                                       final OSSCompletedCallback<ResumableUploadRequest, OSSResult> callback) {
        final OSSAsyncTask<OSSResult> task = new OSSAsyncTask<>();
        executor.execute(() -> {
            try {
                OSSResult result = multipart(task, request);
                complete(callback, request, result, null, null);
            } catch (ClientException e) {
                complete(callback, request, null, e, null);
            } catch (ServiceException e) {
                complete(callback, request, null, null, e);
            } finally {
                task.finish();
            }
        });
        return task;
    }

    private static <R extends OSSRequest> void complete(OSSCompletedCallback<R, OSSResult> callback, R request,
                                                        OSSResult result, ClientException ce, ServiceException se) {
        if (callback == null) {
            return;
        }
        if (result != null) {
            callback.onSuccess(request, result);
        } else {
            callback.onFailure(request, ce, se);
        }
    }

    private OSSResult multipart(OSSAsyncTask<OSSResult> task, ResumableUploadRequest request)
            throws ClientException, ServiceException {
        File file = new File(request.getUploadFilePath());
        if (!file.isFile()) {
            throw new ClientException("File not found: " + request.getUploadFilePath());
        }
        long length = file.length();
        long partSize = Math.max(1, request.getPartSize());
        int partCount = (int) ((length + partSize - 1) / partSize);
        if (partCount == 0) {
            partCount = 1;
        }
        String bucket = request.getBucketName();
        String key = request.getObjectKey();
        File record = null;
        if (request.getRecordDirectory() != null) {
            record = new File(request.getRecordDirectory(), md5Hex(bucket + "\n" + key + "\n" + file.getAbsolutePath()
                    + "\n" + length + "\n" + file.lastModified() + "\n" + partSize));
        }
        String uploadId = null;
        TreeMap<Integer, String> parts = new TreeMap<>();
        // An upload id and part list found in the record file are trusted as written and the loop
        // below skips those parts; the SDK's resumable upload instead asks the server for the
        // parts it already holds (ListParts) before going on.
        if (record != null && record.isFile()) {
            try {
                List<String> lines = Files.readAllLines(record.toPath(), StandardCharsets.UTF_8);
                if (!lines.isEmpty()) {
                    uploadId = lines.get(0).trim();
                    for (int i = 1; i < lines.size(); i++) {
                        String[] kv = lines.get(i).trim().split(" ", 2);
                        if (kv.length == 2) {
                            parts.put(Integer.parseInt(kv[0]), kv[1]);
                        }
                    }
                }
            } catch (IOException | NumberFormatException e) {
                uploadId = null;
                parts.clear();
            }
        }
        if (uploadId == null || uploadId.isEmpty()) {
            Response init = send(task, "POST", bucket, key, "?uploads", null, 0, 0, null);
            uploadId = xmlValue(init.body, "UploadId");
            if (uploadId == null) {
                throw new ClientException("No UploadId in the answer to InitiateMultipartUpload");
            }
            parts.clear();
            writeRecord(record, uploadId, parts);
        }
        Progress progress = new Progress(request, request.getProgressCallback(), length);
        try {
            for (int n = 1; n <= partCount; n++) {
                long offset = (n - 1) * partSize;
                long size = Math.min(partSize, length - offset);
                if (parts.containsKey(n)) {
                    progress.sent += size;
                    progress.report();
                    continue;
                }
                if (task.isCanceled()) {
                    throw new ClientException("Multipart upload cancelled", null, true);
                }
                Response r = send(task, "PUT", bucket, key, "?partNumber=" + n + "&uploadId=" + enc(uploadId),
                        file, offset, size, progress);
                parts.put(n, r.header("ETag"));
                writeRecord(record, uploadId, parts);
            }
        } catch (ClientException e) {
            if (e.isCanceledException() && request.deleteUploadOnCancelling()) {
                try {
                    send(new OSSAsyncTask<>(), "DELETE", bucket, key, "?uploadId=" + enc(uploadId), null, 0, 0, null);
                } catch (Exception ignored) {
                    OSSLog.logDebug("abort multipart upload failed: " + ignored);
                }
                if (record != null) {
                    record.delete();
                }
            }
            throw e;
        }
        StringBuilder xml = new StringBuilder("<CompleteMultipartUpload>");
        for (java.util.Map.Entry<Integer, String> p : parts.entrySet()) {
            xml.append("<Part><PartNumber>").append(p.getKey()).append("</PartNumber><ETag>")
                    .append(p.getValue()).append("</ETag></Part>");
        }
        xml.append("</CompleteMultipartUpload>");
        Response done = send(task, "POST", bucket, key, "?uploadId=" + enc(uploadId),
                xml.toString().getBytes(StandardCharsets.UTF_8), 0, 0, null);
        OSSResult result = toResult(done);
        checkCrc(request, file, result);
        if (record != null) {
            record.delete();
        }
        return result;
    }

    private static void writeRecord(File record, String uploadId, TreeMap<Integer, String> parts) {
        if (record == null) {
            return;
        }
        try (FileWriter w = new FileWriter(record)) {
            w.write(uploadId + "\n");
            for (java.util.Map.Entry<Integer, String> p : parts.entrySet()) {
                w.write(p.getKey() + " " + p.getValue() + "\n");
            }
        } catch (IOException e) {
            OSSLog.logDebug("cannot write the upload record: " + e);
        }
    }

    private static void checkCrc(OSSRequest request, File file, OSSResult result) throws ClientException {
        if (request.getCRC64() == OSSRequest.CRC64Config.YES && result.getServerCRC() != null) {
            long local = crc64(file);
            if (local != result.getServerCRC()) {
                throw new ClientException("CRC64 mismatch: local " + Long.toUnsignedString(local)
                        + ", server " + Long.toUnsignedString(result.getServerCRC()));
            }
        }
    }

    private static OSSResult toResult(Response r) {
        OSSResult result = new OSSResult();
        result.setStatusCode(r.code);
        String crc = r.header("x-oss-hash-crc64ecma");
        if (crc != null) {
            result.setServerCRC(Long.parseUnsignedLong(crc.trim()));
        }
        return result;
    }

    /** Sends the body from the file range, or the bytes given, retrying I/O failures. */
    private Response send(OSSAsyncTask<?> task, String method, String bucket, String key, String query,
                          Object body, long offset, long length, Progress progress)
            throws ClientException, ServiceException {
        IOException last = null;
        long progressStart = progress != null ? progress.sent : 0;
        // Only an IOException from sendOnce is retried; a ServiceException (any answer of 300 or
        // above) leaves this loop at once, whereas the SDK's retry handler also retries answers of
        // 500 and above.
        for (int attempt = 0; attempt <= conf.maxErrorRetry; attempt++) {
            if (task.isCanceled()) {
                throw new ClientException("Request cancelled", null, true);
            }
            if (progress != null) {
                progress.sent = progressStart;
            }
            try {
                return sendOnce(task, method, bucket, key, query, body, offset, length, progress);
            } catch (IOException e) {
                if (task.isCanceled()) {
                    throw new ClientException("Request cancelled", e, true);
                }
                last = e;
                OSSLog.logDebug(method + " " + key + query + " failed (" + e + "), attempt " + (attempt + 1));
            }
        }
        throw new ClientException("Request failed: " + last, last, false);
    }

    private Response sendOnce(OSSAsyncTask<?> task, String method, String bucket, String key, String query,
                              Object body, long offset, long length, Progress progress)
            throws IOException, ServiceException, ClientException {
        String resource = "/" + bucket + "/" + key;
        URL url = new URL(endpoint + "/" + bucket + "/" + encPath(key) + query);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        task.setConnection(c);
        try {
            c.setConnectTimeout(conf.connectionTimeout);
            c.setReadTimeout(conf.socketTimeout);
            c.setRequestMethod(method);
            c.setUseCaches(false);
            SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = fmt.format(new Date(DateUtil.getFixedSkewedTimeMillis()));
            String contentType = body == null ? "" : "application/octet-stream";
            c.setRequestProperty("Date", date);
            if (!contentType.isEmpty()) {
                c.setRequestProperty("Content-Type", contentType);
            }
            OSSCredentialProvider provider = credentialProvider;
            // Only an OSSStsTokenCredentialProvider gets an Authorization header here, so any
            // other provider sends the request unsigned; the SDK also signs with its plain
            // access-key, federation and custom-signer providers.
            if (provider instanceof OSSStsTokenCredentialProvider) {
                OSSStsTokenCredentialProvider sts = (OSSStsTokenCredentialProvider) provider;
                String token = sts.getSecurityToken() == null ? "" : sts.getSecurityToken();
                String toSign = method + "\n\n" + contentType + "\n" + date + "\n"
                        + "x-oss-security-token:" + token + "\n" + resource + query;
                c.setRequestProperty("x-oss-security-token", token);
                c.setRequestProperty("Authorization", "OSS " + sts.getAccessKeyId() + ":" + sign(sts.getSecretKeyId(), toSign));
            }
            if (body instanceof File) {
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(length);
                try (RandomAccessFile in = new RandomAccessFile((File) body, "r"); OutputStream out = c.getOutputStream()) {
                    in.seek(offset);
                    byte[] buf = new byte[8192];
                    long left = length;
                    while (left > 0) {
                        if (task.isCanceled()) {
                            throw new ClientException("Request cancelled", null, true);
                        }
                        int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                        if (n < 0) {
                            throw new IOException("File shorter than expected");
                        }
                        out.write(buf, 0, n);
                        left -= n;
                        if (progress != null) {
                            progress.sent += n;
                            progress.report();
                        }
                    }
                }
            } else if (body instanceof byte[]) {
                byte[] bytes = (byte[]) body;
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = c.getResponseCode();
            long serverDate = c.getHeaderFieldDate("Date", 0);
            if (serverDate > 0) {
                DateUtil.setCurrentServerTime(serverDate);
            }
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            String text = in == null ? "" : readAll(in);
            if (code >= 300) {
                throw new ServiceException(code, xmlValue(text, "Message"), xmlValue(text, "Code"), text);
            }
            Response r = new Response();
            r.code = code;
            r.body = text;
            r.connection = c;
            return r;
        } finally {
            task.setConnection(null);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = s.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String xmlValue(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml == null ? "" : xml);
        return m.find() ? m.group(1) : null;
    }

    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((secret == null ? "" : secret).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encPath(String key) {
        String[] segments = key.split("/", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                sb.append('/');
            }
            sb.append(enc(segments[i]).replace("+", "%20"));
        }
        return sb.toString();
    }

    private static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final long[] CRC_TABLE = new long[256];

    static {
        for (int i = 0; i < 256; i++) {
            long crc = i;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
            }
            CRC_TABLE[i] = crc;
        }
    }

    /** CRC-64/ECMA-182 (reflected, as OSS reports in x-oss-hash-crc64ecma). */
    static long crc64(File file) throws ClientException {
        long crc = ~0L;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                for (int i = 0; i < n; i++) {
                    crc = CRC_TABLE[(int) ((crc ^ buf[i]) & 0xff)] ^ (crc >>> 8);
                }
            }
        } catch (IOException e) {
            throw new ClientException("Cannot read " + file + ": " + e, e, false);
        }
        return ~crc;
    }

    private static final class Response {
        int code;
        String body;
        HttpURLConnection connection;

        String header(String name) {
            return connection.getHeaderField(name);
        }
    }

    private static final class Progress {
        final Object request;
        final OSSProgressCallback callback;
        final long total;
        long sent;

        Progress(Object request, OSSProgressCallback callback, long total) {
            this.request = request;
            this.callback = callback;
            this.total = total;
        }

        @SuppressWarnings("unchecked")
        void report() {
            if (callback != null) {
                callback.onProgress(request, sent, total);
            }
        }
    }
}
