// Stand-in for the Gardazo gateway's database: users, videos, stories, fund flows, banners, the
// global config and the log uploads, seeded from a JSON data file (stubs/data/gateway.json) and
// changed by the write APIs. Handlers lock the store (synchronized (store)) while they read or
// change it.
package com.gardazo.standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GatewayStore {
    private final JsonObject root;
    /** Videos created by createUploadVideo and not yet submitted, by videoId. */
    final Map<String, JsonObject> pendingUploads = new HashMap<>();
    /** Objects uploaded to the OSS endpoint (OssEndpoint), by "bucket/key". */
    final Map<String, byte[]> ossObjects = new HashMap<>();

    public GatewayStore(JsonObject root) {
        this.root = root;
    }

    public static GatewayStore load(File file) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new GatewayStore(JsonParser.parseReader(in).getAsJsonObject());
        }
    }

    /** The signed-in user the session-bound APIs (my contents, my funds) answer for. */
    public synchronized long currentUser() {
        return root.get("currentUser").getAsLong();
    }

    public synchronized JsonObject user(long ytid) {
        for (JsonElement e : array("users")) {
            if (e.getAsJsonObject().get("ytid").getAsLong() == ytid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized JsonArray videos() {
        return array("videos");
    }

    public synchronized JsonArray stories() {
        return array("stories");
    }

    public synchronized JsonArray fundFlows() {
        return array("fundFlows");
    }

    public synchronized JsonObject banners() {
        return object("banners");
    }

    public synchronized JsonObject config() {
        return object("config");
    }

    /** The data of each log upload (LogUploadApi), in arrival order. */
    public synchronized JsonArray logUploads() {
        return array("logUploads");
    }

    /** The next free content id (videos and stories share one id space). */
    public synchronized long nextContentId() {
        long max = 0;
        for (JsonArray list : new JsonArray[] {videos(), stories()}) {
            for (JsonElement e : list) {
                max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
            }
        }
        return max + 1;
    }

    /** The record with this id in the list, or null. */
    public static JsonObject find(JsonArray list, long id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray array(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    private JsonObject object(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }
}
