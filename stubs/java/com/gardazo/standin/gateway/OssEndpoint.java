// Stand-in for the OSS endpoint that createUploadVideo hands out (path style,
// <gateway>/oss/<bucket>/<key>): takes a PUT of the object, or a multipart upload (?uploads,
// ?partNumber=&uploadId=, ?uploadId= to complete or, with DELETE, to abort), checks each request
// against the STS keys the gateway issued for that bucket and key, and keeps the object in the
// GatewayStore; GET serves it back.
package com.gardazo.standin.gateway;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class OssEndpoint implements HttpHandler {
    static final String PATH = "/oss";

    private final GatewayStore store;
    /** Multipart uploads in progress, by upload id: "bucket/key" and the parts by number. */
    private final Map<String, String> uploadTargets = new HashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> uploadParts = new HashMap<>();

    private OssEndpoint(GatewayStore store) {
        this.store = store;
    }

    static void install(GatewayServer server) {
        server.addPath(PATH + "/", new OssEndpoint(server.getStore()));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(PATH.length() + 1), "UTF-8");
            int slash = path.indexOf('/');
            if (slash <= 0 || slash == path.length() - 1) {
                error(ex, 400, "InvalidObjectName", "no bucket or key in " + path);
                return;
            }
            String bucket = path.substring(0, slash);
            String key = path.substring(slash + 1);
            String rawQuery = ex.getRequestURI().getRawQuery();
            String query = rawQuery == null ? "" : "?" + rawQuery;
            Map<String, String> params = GatewayServer.params(rawQuery);
            String method = ex.getRequestMethod();
            byte[] body = GatewayServer.readAll(ex.getRequestBody());
            String objectName = bucket + "/" + key;

            if ("GET".equals(method)) {
                byte[] data;
                synchronized (store) {
                    data = store.ossObjects.get(objectName);
                }
                if (data == null) {
                    error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                } else {
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    GatewayServer.send(ex, 200, data);
                }
                return;
            }
            String denied = checkSignature(ex, method, bucket, key, query);
            if (denied != null) {
                error(ex, 403, "AccessDenied", denied);
                return;
            }
            String uploadId = params.get("uploadId");
            if ("PUT".equals(method) && uploadId == null) {
                synchronized (store) {
                    store.ossObjects.put(objectName, body);
                }
                objectHeaders(ex, body);
                GatewayServer.send(ex, 200, new byte[0]);
            } else if ("POST".equals(method) && params.containsKey("uploads")) {
                String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                synchronized (this) {
                    uploadTargets.put(id, objectName);
                    uploadParts.put(id, new TreeMap<Integer, byte[]>());
                }
                sendXml(ex, 200, "<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + key
                        + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
            } else if (uploadId != null && !objectName.equals(target(uploadId))) {
                error(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
            } else if ("PUT".equals(method)) {
                int number = Integer.parseInt(params.get("partNumber"));
                synchronized (this) {
                    uploadParts.get(uploadId).put(number, body);
                }
                ex.getResponseHeaders().set("ETag", etag(body));
                GatewayServer.send(ex, 200, new byte[0]);
            } else if ("POST".equals(method)) {
                TreeMap<Integer, byte[]> parts;
                synchronized (this) {
                    parts = uploadParts.get(uploadId);
                }
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>\\s*<ETag>(.*?)</ETag>")
                        .matcher(new String(body, StandardCharsets.UTF_8));
                int expected = 1;
                while (m.find()) {
                    int number = Integer.parseInt(m.group(1));
                    byte[] part = parts.get(number);
                    if (number != expected++ || part == null || !etag(part).equals(m.group(2))) {
                        error(ex, 400, "InvalidPart", "part " + number + " is missing or its ETag differs");
                        return;
                    }
                    whole.write(part);
                }
                byte[] data = whole.toByteArray();
                synchronized (store) {
                    store.ossObjects.put(objectName, data);
                }
                synchronized (this) {
                    uploadTargets.remove(uploadId);
                    uploadParts.remove(uploadId);
                }
                objectHeaders(ex, data);
                sendXml(ex, 200, "<CompleteMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + key
                        + "</Key><ETag>" + etag(data) + "</ETag></CompleteMultipartUploadResult>");
            } else if ("DELETE".equals(method)) {
                synchronized (this) {
                    uploadTargets.remove(uploadId);
                    uploadParts.remove(uploadId);
                }
                GatewayServer.send(ex, 204, null);
            } else {
                error(ex, 405, "MethodNotAllowed", method + " " + query);
            }
        } catch (RuntimeException e) {
            error(ex, 400, "InvalidArgument", e.toString());
        }
    }

    private synchronized String target(String uploadId) {
        return uploadTargets.get(uploadId);
    }

    /** Null when the request is signed with the STS keys issued for this bucket and key. */
    private String checkSignature(HttpExchange ex, String method, String bucket, String key, String query) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) {
            return "no OSS signature";
        }
        String accessId = auth.substring(4, auth.lastIndexOf(':'));
        String signature = auth.substring(auth.lastIndexOf(':') + 1);
        String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
        JsonObject grant = null;
        synchronized (store) {
            for (JsonObject p : store.pendingUploads.values()) {
                if (accessId.equals(GardazoApis.optString(p, "temp_access_id"))) {
                    grant = p;
                }
            }
        }
        if (grant == null) {
            return "InvalidAccessKeyId " + accessId;
        }
        if (!GardazoApis.optString(grant, "security_token").equals(token)) {
            return "InvalidSecurityToken";
        }
        if (!bucket.equals(GardazoApis.optString(grant, "oss_bucket")) || !key.equals(GardazoApis.optString(grant, "oss_object"))) {
            return "the STS keys do not cover " + bucket + "/" + key;
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String toSign = method + "\n\n" + (contentType == null ? "" : contentType) + "\n"
                + ex.getRequestHeaders().getFirst("Date") + "\n" + "x-oss-security-token:" + token + "\n"
                + "/" + bucket + "/" + key + query;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(GardazoApis.optString(grant, "temp_access_secret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
            return expected.equals(signature) ? null : "SignatureDoesNotMatch";
        } catch (Exception e) {
            return e.toString();
        }
    }

    private static void objectHeaders(HttpExchange ex, byte[] data) {
        ex.getResponseHeaders().set("ETag", etag(data));
        ex.getResponseHeaders().set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(data)));
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
    }

    private static String etag(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-64/ECMA-182, reflected (the x-oss-hash-crc64ecma header). */
    static long crc64(byte[] data) {
        long crc = ~0L;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
            }
        }
        return ~crc;
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        sendXml(ex, status, "<Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>");
    }

    private static void sendXml(HttpExchange ex, int status, String xml) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        GatewayServer.send(ex, status, xml.getBytes(StandardCharsets.UTF_8));
    }
}
