// Stand-in for the UPS play-info service and its CDN: adds /ups/get.json and /ups/media/ to the
// stand-in gateway (127.0.0.1). /ups/get.json?vid=V answers the UPS "data" node for the video of
// the gateway store whose youkuVid is V: one stream per quality its height allows (flvhd, mp4hd,
// mp4hd2, mp4hd3), each cut into segments of at most 30 s whose media this server serves itself.
// An unknown vid answers data.error {code -4001}; a video without a media file answers no stream.
// A video with a drmType (copyrightDRM, chinaDRM) answers streams of that DRM type with a key.
// /media/<videoFile> serves a store video's whole file (the play URL getPlayInfo hands out), any
// other /media/<path> the seed's image at media/<path> beside the data file (stubs/data/media).
//
// The gateway installs it when it starts listening; install sets system property gardazo.ups to
// the gateway's base URL, the default UPS domain of PlayerParams. UpsServer.of(gateway) gives it.
package com.gardazo.standin.ups;

import com.gardazo.standin.gateway.GatewayServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpsServer {

    public static final String UPS_PROPERTY = "gardazo.ups";
    public static final int ERROR_NOT_FOUND = -4001;
    private static final Map<GatewayServer, UpsServer> INSTALLED = new java.util.concurrent.ConcurrentHashMap<>();
    public static final int SEGMENT_MS = 30000;

    /** Stream types by minimum video height, best first, with the stand-in bytes per second. */
    private static final Object[][] STREAMS = {
            {"mp4hd3", 1080, 16000},
            {"mp4hd2", 720, 8000},
            {"mp4hd", 0, 4000},
            {"flvhd", 0, 2000},
    };

    private final GatewayServer gateway;
    private final List<String> requests = new ArrayList<>();

    private UpsServer(GatewayServer gateway) {
        this.gateway = gateway;
    }

    public static UpsServer install(GatewayServer gateway) {
        final UpsServer ups = new UpsServer(gateway);
        gateway.addPath("/ups/get.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ups.handleGet(exchange);
            }
        });
        gateway.addPath("/ups/media/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ups.handleMedia(exchange);
            }
        });
        // the store's media paths ("/media/<videoFile>"), which getPlayInfo hands out as play URLs
        gateway.addPath("/media/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ups.handleStoreMedia(exchange);
            }
        });
        INSTALLED.put(gateway, ups);
        System.setProperty(UPS_PROPERTY, gateway.getBaseUrl());
        return ups;
    }

    /** The UPS paths of a started gateway. */
    public static UpsServer of(GatewayServer gateway) {
        return INSTALLED.get(gateway);
    }

    /** The query strings of the /ups/get.json requests answered so far. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private JsonObject findVideo(String vid) {
        JsonArray videos = gateway.getStore().videos();
        for (JsonElement e : videos) {
            JsonObject v = e.getAsJsonObject();
            // by its youkuVid, or by its id as the gateway's getPlayInfo takes it
            if (vid != null && (v.has("youkuVid") && vid.equals(v.get("youkuVid").getAsString())
                    || vid.equals(String.valueOf(v.get("id").getAsLong())))) {
                return v;
            }
        }
        return null;
    }

    private void handleGet(HttpExchange exchange) throws IOException {
        Map<String, String> query = GatewayServer.params(exchange.getRequestURI().getRawQuery());
        synchronized (this) {
            requests.add(exchange.getRequestURI().getRawQuery());
        }
        String vid = query.get("vid");
        if (vid == null || vid.isEmpty()) {
            vid = query.get("alternateVid");
        }
        JsonObject data = new JsonObject();
        JsonObject ups = new JsonObject();
        ups.addProperty("psid", Long.toHexString(System.nanoTime()));
        ups.addProperty("ups_client_netip", "127.0.0.1");
        data.add("ups", ups);
        JsonObject video = findVideo(vid);
        if (video == null) {
            JsonObject error = new JsonObject();
            error.addProperty("code", ERROR_NOT_FOUND);
            error.addProperty("note", "视频不存在");
            data.add("error", error);
        } else {
            data.add("video", videoNode(vid, video));
            JsonObject controller = new JsonObject();
            controller.addProperty("stream_mode", 2);
            data.add("controller", controller);
            data.add("user", new JsonObject());
            if (video.has("videoFile") && !video.get("videoFile").isJsonNull()) {
                data.add("stream", streams(vid, video));
            }
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject videoNode(String vid, JsonObject video) {
        JsonObject node = new JsonObject();
        node.addProperty("id", video.get("id").getAsLong());
        node.addProperty("encodeid", vid);
        node.addProperty("title", video.has("videoTitle") ? video.get("videoTitle").getAsString() : "");
        node.addProperty("seconds", durationMs(video) / 1000d);
        return node;
    }

    private static int durationMs(JsonObject video) {
        return video.has("videoDuration") ? (int) (video.get("videoDuration").getAsDouble() * 1000) : 0;
    }

    private JsonArray streams(String vid, JsonObject video) {
        int height = video.has("height") ? video.get("height").getAsInt() : 0;
        int width = video.has("width") ? video.get("width").getAsInt() : 0;
        int duration = durationMs(video);
        JsonArray streams = new JsonArray();
        for (Object[] s : STREAMS) {
            String type = (String) s[0];
            if (height < (Integer) s[1]) {
                continue;
            }
            int rate = (Integer) s[2];
            JsonObject stream = new JsonObject();
            stream.addProperty("stream_type", type);
            stream.addProperty("media_type", "standard");
            stream.addProperty("audio_lang", "default");
            if (video.has("drmType")) {
                // a protected video: its DRM type, and the key of the stream
                stream.addProperty("drm_type", video.get("drmType").getAsString());
                JsonObject ext = new JsonObject();
                ext.addProperty("copyright_key", vid + "_" + type);
                stream.add("stream_ext", ext);
            }
            stream.addProperty("milliseconds_video", duration);
            stream.addProperty("milliseconds_audio", duration);
            stream.addProperty("width", width);
            stream.addProperty("height", height);
            JsonArray segs = new JsonArray();
            long total = 0;
            for (int start = 0, i = 0; start < duration; start += SEGMENT_MS, i++) {
                int ms = Math.min(SEGMENT_MS, duration - start);
                long size = (long) ms * rate / 1000;
                total += size;
                JsonObject seg = new JsonObject();
                seg.addProperty("fileid", vid + "_" + type + "_" + i);
                seg.addProperty("size", size);
                seg.addProperty("total_milliseconds_video", ms);
                seg.addProperty("total_milliseconds_audio", ms);
                seg.addProperty("cdn_url", gateway.url("/ups/media/" + vid + "/" + type + "/" + i + ".mp4"));
                segs.add(seg);
            }
            stream.addProperty("size", total);
            stream.addProperty("m3u8_url", gateway.url("/ups/media/" + vid + "/" + type + "/index.m3u8"));
            stream.add("segs", segs);
            streams.add(stream);
        }
        return streams;
    }

    /** /ups/media/<vid>/<stream type>/<index>.mp4: the segment's bytes (stand-in content). */
    private void handleMedia(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // "", "ups", "media", vid, type, file
        JsonObject video = parts.length == 6 ? findVideo(parts[3]) : null;
        Integer rate = null;
        for (Object[] s : STREAMS) {
            if (parts.length == 6 && s[0].equals(parts[4])) {
                rate = (Integer) s[2];
            }
        }
        int index = -1;
        if (parts.length == 6 && parts[5].matches("\\d+\\.mp4")) {
            index = Integer.parseInt(parts[5].substring(0, parts[5].length() - 4));
        }
        int duration = video != null ? durationMs(video) : 0;
        if (video == null || rate == null || index < 0 || (long) index * SEGMENT_MS >= duration) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int ms = Math.min(SEGMENT_MS, duration - index * SEGMENT_MS);
        byte[] body = new byte[(int) ((long) ms * rate / 1000)];
        byte[] head = ("ftypisom" + parts[3] + "/" + parts[4] + "/" + index).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, body, 0, Math.min(head.length, body.length));
        send(exchange, 200, "video/mp4", body);
    }

    /**
     * /media/<videoFile>: the whole media file of the store's video with that file, at the rate of
     * its best stream (stand-in content, as the segments); /media/<path>: the seed's image file.
     */
    private void handleStoreMedia(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().substring("/media/".length());
        JsonObject video = null;
        for (JsonElement e : gateway.getStore().videos()) {
            JsonObject v = e.getAsJsonObject();
            if (v.has("videoFile") && !v.get("videoFile").isJsonNull() && file.equals(v.get("videoFile").getAsString())) {
                video = v;
            }
        }
        // else the seed's images (avatars, thumbnails, banners), kept beside the data file under media/
        File seed = new File(new File(System.getProperty(GatewayServer.DATA_PROPERTY, GatewayServer.DEFAULT_DATA_FILE)).getParentFile(), "media/" + file);
        if (video == null && seed.isFile()) {
            send(exchange, 200, URLConnection.guessContentTypeFromName(file), Files.readAllBytes(seed.toPath()));
            return;
        }
        if (video == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int height = video.has("height") ? video.get("height").getAsInt() : 0;
        int rate = 0;
        for (Object[] s : STREAMS) {
            if (rate == 0 && height >= (Integer) s[1]) {
                rate = (Integer) s[2];
            }
        }
        byte[] body = new byte[(int) ((long) durationMs(video) * rate / 1000)];
        byte[] head = ("ftypisom" + file).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, body, 0, Math.min(head.length, body.length));
        send(exchange, 200, "video/mp4", body);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        GatewayServer.send(exchange, code, body);
    }
}
