// Stand-in for the Gardazo gateway's API implementations (mtop.youku.gardazo.gateway.*): each
// answer is computed from the request and the GatewayStore. App APIs answer resultCode 1 on
// success, or another resultCode with errorMsg; the upload APIs answer a business error as
// e{code, desc}.
package com.gardazo.standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

final class GardazoApis {
    static final String PREFIX = "mtop.youku.gardazo.gateway.";
    static final int SUCCESS = 1;
    /** Business failure: the content, video or upload asked for does not exist or is not allowed. */
    static final int FAIL_NOT_FOUND = 2;
    static final int FAIL_NO_RIGHT = 3;
    static final int FAIL_PARAM = 4;
    static final int TOP_SIZE = 10;
    static final long DAY_MS = 24L * 3600 * 1000;

    private GardazoApis() {
    }

    static void register(GatewayServer s) {
        s.addApi(PREFIX + "videoApi.videoList", (d, srv) -> contentList(srv, srv.getStore().videos(), d, "videoAppDtos"));
        s.addApi(PREFIX + "storyApi.storyList", (d, srv) -> contentList(srv, srv.getStore().stories(), d, "storyAppDtos"));
        s.addApi(PREFIX + "videoApi.videoDetail", (d, srv) -> detail(srv, srv.getStore().videos(), d, "videoAppDto"));
        s.addApi(PREFIX + "storyApi.storyDetail", (d, srv) -> detail(srv, srv.getStore().stories(), d, "storyAppDto"));
        s.addApi(PREFIX + "StoryContentApi.submitStory", GardazoApis::submitStory);
        s.addApi(PREFIX + "deleteVideo", (d, srv) -> delete(srv, srv.getStore().videos(), d));
        s.addApi(PREFIX + "StoryContentApi.deleteStory", (d, srv) -> delete(srv, srv.getStore().stories(), d));
        s.addApi(PREFIX + "firstPageApi.combineFirstPage", GardazoApis::homePage);
        s.addApi(PREFIX + "firstPageApi.queryTopIncomeUserInfo", GardazoApis::topUsersByMonth);
        s.addApi(PREFIX + "firstPageApi.queryTopContent", GardazoApis::topContentsByMonth);
        s.addApi(PREFIX + "firstPageApi.queryGlobalConfig", GardazoApis::globalConfig);
        s.addApi(PREFIX + "videoApi.queryLatestVideoList", GardazoApis::latestVideos);
        s.addApi(PREFIX + "depositApi.fundOverview", GardazoApis::fundOverview);
        s.addApi(PREFIX + "depositApi.userFundFlow", GardazoApis::fundFlow);
        s.addApi(PREFIX + "getPlayInfo", (d, srv) -> playInfo(srv, d, true));
        s.addApi(PREFIX + "getPlayInfoWithoutAuth", (d, srv) -> playInfo(srv, d, false));
        s.addApi(PREFIX + "createUploadVideo", GardazoApis::createUploadVideo);
        s.addApi(PREFIX + "submitVideo", GardazoApis::submitVideo);
    }

    // ---- contents ----

    static JsonObject contentList(GatewayServer srv, JsonArray list, JsonObject d, String key) {
        GatewayStore store = srv.getStore();
        int auditState = optInt(d, "auditState", 0);
        int count = optInt(d, "countByPage", 0) > 0 ? optInt(d, "countByPage", 0) : 20;
        long lastId = optLong(d, "id", 0);
        synchronized (store) {
            long me = store.currentUser();
            List<JsonObject> matching = new ArrayList<>();
            for (JsonObject o : objects(list)) {
                if (o.get("ownerYtid").getAsLong() == me
                        && (auditState == 0 || optInt(o, "auditState", 0) == auditState)) {
                    matching.add(o);
                }
            }
            sortDesc(matching, "id");
            List<JsonObject> after = new ArrayList<>();
            for (JsonObject o : matching) {
                if (lastId <= 0 || o.get("id").getAsLong() < lastId) {
                    after.add(o);
                }
            }
            List<JsonObject> page = after.subList(0, Math.min(count, after.size()));
            JsonObject out = ok();
            out.addProperty("baseId", page.isEmpty() ? lastId : page.get(page.size() - 1).get("id").getAsLong());
            out.addProperty("hasMore", after.size() > page.size());
            out.addProperty("totalNum", matching.size());
            JsonArray items = new JsonArray();
            for (JsonObject o : page) {
                items.add(contentItem(srv, o));
            }
            out.add(key, items);
            return out;
        }
    }

    static JsonObject detail(GatewayServer srv, JsonArray list, JsonObject d, String key) {
        synchronized (srv.getStore()) {
            JsonObject o = GatewayStore.find(list, optLong(d, "key", 0));
            if (o == null) {
                return fail(FAIL_NOT_FOUND, "内容不存在");
            }
            JsonObject out = ok();
            out.add(key, contentItem(srv, o));
            return out;
        }
    }

    static JsonObject delete(GatewayServer srv, JsonArray list, JsonObject d) {
        GatewayStore store = srv.getStore();
        synchronized (store) {
            JsonObject o = GatewayStore.find(list, optLong(d, "id", 0));
            if (o == null || o.get("ownerYtid").getAsLong() != store.currentUser()) {
                return fail(FAIL_NOT_FOUND, "内容不存在");
            }
            list.remove(o);
            return ok();
        }
    }

    static JsonObject submitStory(JsonObject d, GatewayServer srv) {
        if (optString(d, "title").isEmpty()) {
            return fail(FAIL_PARAM, "标题不能为空");
        }
        GatewayStore store = srv.getStore();
        synchronized (store) {
            JsonObject o = new JsonObject();
            long id = store.nextContentId();
            o.addProperty("id", id);
            o.addProperty("ownerYtid", store.currentUser());
            o.addProperty("overtureTitle", optString(d, "title"));
            o.addProperty("overtureDescription", optString(d, "description"));
            o.addProperty("overtureContent", optString(d, "infro"));
            o.addProperty("shootPlaceType", String.valueOf(optInt(d, "areatype", 1)));
            o.addProperty("shootPlace", optString(d, "area"));
            o.addProperty("shootTime", optLong(d, "date", 0));
            o.addProperty("fullName", optString(d, "name"));
            o.addProperty("contactWay", optString(d, "contact"));
            o.addProperty("expectedRemuneration", optDouble(d, "price"));
            o.addProperty("refer", optString(d, "ref"));
            o.addProperty("auditState", 1);
            o.addProperty("gmtCreate", System.currentTimeMillis());
            o.addProperty("auditTime", 0);
            store.stories().add(o);
            JsonObject out = ok();
            out.addProperty("id", id);
            return out;
        }
    }

    /** ContentItem keys: the record plus its owner's nickname and avatar and the state text. */
    static JsonObject contentItem(GatewayServer srv, JsonObject o) {
        JsonObject item = o.deepCopy();
        JsonObject owner = srv.getStore().user(o.get("ownerYtid").getAsLong());
        if (owner != null) {
            item.addProperty("nickname", optString(owner, "nickname"));
            item.addProperty("profileUrl", srv.url(optString(owner, "avatarUrl")));
        }
        String state = auditStateText(optInt(o, "auditState", 0));
        item.addProperty("showStatus", state);
        item.addProperty("videoState", state);
        for (String k : new String[] {"videoThumb", "overtureFile"}) {
            if (item.has(k)) {
                item.addProperty(k, srv.url(optString(item, k)));
            }
        }
        return item;
    }

    static String auditStateText(int auditState) {
        switch (auditState) {
            case 1: return "待处理";
            case 2: return "已采纳-未发表";
            case 3: return "未采纳-未发表";
            case 4: return "已采纳-已发表";
            case 5: return "未采纳-已发表";
            case 9: return "有意思";
            default: return "";
        }
    }

    // ---- home page and rankings ----

    static JsonObject homePage(JsonObject d, GatewayServer srv) {
        GatewayStore store = srv.getStore();
        synchronized (store) {
            List<JsonObject> published = published(store);
            JsonObject page = new JsonObject();

            JsonArray period = new JsonArray();
            if (!published.isEmpty()) {
                long min = Long.MAX_VALUE;
                long max = 0;
                for (JsonObject v : published) {
                    min = Math.min(min, optLong(v, "gmtCreate", 0));
                    max = Math.max(max, optLong(v, "gmtCreate", 0));
                }
                period.add(min);
                period.add(max);
            }
            page.add("period", period);

            JsonObject sold = null;
            for (JsonObject v : objects(store.videos())) {
                if (optLong(v, "soldTime", 0) > 0 && (sold == null || optLong(v, "soldTime", 0) > optLong(sold, "soldTime", 0))) {
                    sold = v;
                }
            }
            if (sold != null) {
                JsonObject owner = store.user(sold.get("ownerYtid").getAsLong());
                JsonObject sale = new JsonObject();
                sale.addProperty("videoId", sold.get("id").getAsLong());
                sale.addProperty("videoThumb", srv.url(optString(sold, "videoThumb")));
                sale.addProperty("videoTitle", optString(sold, "videoTitle"));
                sale.addProperty("subTitle", optString(sold, "subTitle"));
                sale.addProperty("finalOffer", money(optDouble(sold, "finalOffer")));
                sale.addProperty("avatarUrl", owner == null ? "" : srv.url(optString(owner, "avatarUrl")));
                sale.addProperty("nickName", owner == null ? "" : optString(owner, "nickname"));
                sale.addProperty("shootTime", optLong(sold, "shootTime", 0));
                sale.addProperty("buyerComment", optString(sold, "buyerComment"));
                page.add("latestSale", sale);
            }

            List<JsonObject> fresh = new ArrayList<>(published);
            sortDesc(fresh, "gmtCreate");
            JsonObject freshInfo = new JsonObject();
            freshInfo.addProperty("videoNum", fresh.size());
            JsonArray freshList = new JsonArray();
            for (JsonObject v : fresh.subList(0, Math.min(TOP_SIZE, fresh.size()))) {
                JsonObject item = new JsonObject();
                item.addProperty("videoId", v.get("id").getAsLong());
                item.addProperty("videoThumb", srv.url(optString(v, "videoThumb")));
                item.addProperty("videoTitle", optString(v, "videoTitle"));
                item.addProperty("videoDuration", optLong(v, "videoDuration", 0));
                item.addProperty("finalOffer", money(optDouble(v, "finalOffer")));
                freshList.add(item);
            }
            freshInfo.add("videoList", freshList);
            page.add("fresh", freshInfo);

            JsonObject banner = new JsonObject();
            banner.add("firstPage", banners(srv, "firstPage"));
            banner.add("joinGardazoPage", banners(srv, "joinGardazoPage"));
            page.add("banner", banner);

            page.add("topContents", topContents(srv, published));
            page.add("topIncomeUsers", topUsers(srv, objects(store.fundFlows())));

            JsonObject out = ok();
            out.add("firstPageDto", page);
            return out;
        }
    }

    static JsonObject topContentsByMonth(JsonObject d, GatewayServer srv) {
        GatewayStore store = srv.getStore();
        synchronized (store) {
            Map<String, List<JsonObject>> byMonth = groupByMonth(published(store), "gmtCreate");
            JsonArray groups = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : byMonth.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("timeInterval", e.getKey());
                group.add("topContentDtoList", topContents(srv, e.getValue()));
                groups.add(group);
            }
            JsonObject out = ok();
            out.add("topContentWrapDtoList", groups);
            return out;
        }
    }

    static JsonObject topUsersByMonth(JsonObject d, GatewayServer srv) {
        GatewayStore store = srv.getStore();
        synchronized (store) {
            Map<String, List<JsonObject>> byMonth = groupByMonth(objects(store.fundFlows()), "createTime");
            JsonArray groups = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : byMonth.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("timeInterval", e.getKey());
                group.add("topIncomeUserDtoList", topUsers(srv, e.getValue()));
                groups.add(group);
            }
            JsonObject out = ok();
            out.add("topUserWrapDtoList", groups);
            return out;
        }
    }

    /** Videos ranked by final offer, highest first (TopContent, type 1). */
    static JsonArray topContents(GatewayServer srv, List<JsonObject> videos) {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject v : videos) {
            if (optDouble(v, "finalOffer") > 0) {
                ranked.add(v);
            }
        }
        sortDesc(ranked, "finalOffer");
        JsonArray out = new JsonArray();
        for (JsonObject v : ranked.subList(0, Math.min(TOP_SIZE, ranked.size()))) {
            out.add(videoTopContent(srv, v));
        }
        return out;
    }

    static JsonObject videoTopContent(GatewayServer srv, JsonObject v) {
        long ytid = v.get("ownerYtid").getAsLong();
        JsonObject owner = srv.getStore().user(ytid);
        JsonObject tc = new JsonObject();
        tc.addProperty("id", v.get("id").getAsLong());
        tc.addProperty("title", optString(v, "videoTitle"));
        tc.addProperty("finalOffer", money(optDouble(v, "finalOffer")));
        tc.addProperty("ytid", ytid);
        tc.addProperty("nickname", owner == null ? "" : optString(owner, "nickname"));
        tc.addProperty("avatarUrl", owner == null ? "" : srv.url(optString(owner, "avatarUrl")));
        tc.addProperty("income", money(optDouble(v, "finalOffer")));
        tc.addProperty("type", 1);
        return tc;
    }

    /** Users ranked by the income (positive amounts) of the given fund flows (TopContent, type 2). */
    static JsonArray topUsers(GatewayServer srv, List<JsonObject> flows) {
        final Map<Long, Double> income = new LinkedHashMap<>();
        for (JsonObject f : flows) {
            double amount = optDouble(f, "amount");
            if (amount > 0) {
                long ytid = f.get("ytid").getAsLong();
                income.put(ytid, (income.containsKey(ytid) ? income.get(ytid) : 0) + amount);
            }
        }
        List<Long> ranked = new ArrayList<>(income.keySet());
        Collections.sort(ranked, new Comparator<Long>() {
            @Override
            public int compare(Long a, Long b) {
                return Double.compare(income.get(b), income.get(a));
            }
        });
        JsonArray out = new JsonArray();
        for (Long ytid : ranked.subList(0, Math.min(TOP_SIZE, ranked.size()))) {
            JsonObject user = srv.getStore().user(ytid);
            String name = user == null ? "" : optString(user, "nickname");
            JsonObject tc = new JsonObject();
            tc.addProperty("id", ytid);
            tc.addProperty("title", name);
            tc.addProperty("finalOffer", money(income.get(ytid)));
            tc.addProperty("ytid", ytid);
            tc.addProperty("nickname", name);
            tc.addProperty("avatarUrl", user == null ? "" : srv.url(optString(user, "avatarUrl")));
            tc.addProperty("income", money(income.get(ytid)));
            tc.addProperty("type", 2);
            out.add(tc);
        }
        return out;
    }

    static JsonObject latestVideos(JsonObject d, GatewayServer srv) {
        GatewayStore store = srv.getStore();
        int auditState = optInt(d, "auditState", 0);
        int count = optInt(d, "countByPage", 0) > 0 ? optInt(d, "countByPage", 0) : 20;
        int page = Math.max(1, optInt(d, "page", 1));
        synchronized (store) {
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject v : objects(store.videos())) {
                if (auditState == 0 || optInt(v, "auditState", 0) == auditState) {
                    videos.add(v);
                }
            }
            sortDesc(videos, "auditTime");
            JsonArray list = new JsonArray();
            for (JsonObject v : page(videos, page, count)) {
                list.add(videoTopContent(srv, v));
            }
            JsonObject out = ok();
            out.add("realtimeVideoDtoList", list);
            return out;
        }
    }

    // ---- funds ----

    static JsonObject fundOverview(JsonObject d, GatewayServer srv) {
        GatewayStore store = srv.getStore();
        synchronized (store) {
            long me = store.currentUser();
            double available = 0;
            double totalIncome = 0;
            for (JsonObject f : objects(store.fundFlows())) {
                if (f.get("ytid").getAsLong() == me) {
                    double amount = optDouble(f, "amount");
                    available += amount;
                    if (amount > 0) {
                        totalIncome += amount;
                    }
                }
            }
            JsonObject overview = new JsonObject();
            overview.addProperty("available", available);
            overview.addProperty("totalIncome", totalIncome);
            overview.addProperty("ytid", me);
            JsonObject out = ok();
            out.add("fundOverviewDto", overview);
            return out;
        }
    }

    /**
     * dateType: 0 all, 1 last 7 days, 2 last 30 days, 3 last 90 days; balanceType: 0 all,
     * 1 income, 2 expense; page from 1. Newest first, each with the balance after it.
     */
    static JsonObject fundFlow(JsonObject d, GatewayServer srv) {
        GatewayStore store = srv.getStore();
        int dateType = optInt(d, "dateType", 0);
        int balanceType = optInt(d, "balanceType", 0);
        int count = optInt(d, "countByPage", 0) > 0 ? optInt(d, "countByPage", 0) : 20;
        int page = Math.max(1, optInt(d, "page", 1));
        long since = dateType == 1 ? 7 : dateType == 2 ? 30 : dateType == 3 ? 90 : -1;
        since = since < 0 ? Long.MIN_VALUE : System.currentTimeMillis() - since * DAY_MS;
        synchronized (store) {
            long me = store.currentUser();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject f : objects(store.fundFlows())) {
                if (f.get("ytid").getAsLong() == me) {
                    mine.add(f);
                }
            }
            sortDesc(mine, "createTime");
            Collections.reverse(mine);
            double balance = 0;
            List<JsonObject> matching = new ArrayList<>();
            for (JsonObject f : mine) {
                double amount = optDouble(f, "amount");
                balance += amount;
                boolean typeOk = balanceType == 0 || (balanceType == 1 ? amount > 0 : amount < 0);
                if (typeOk && optLong(f, "createTime", 0) >= since) {
                    JsonObject dto = new JsonObject();
                    dto.addProperty("afterBalance", balance);
                    dto.addProperty("showAmount", (amount > 0 ? "+" : "") + money(amount));
                    dto.addProperty("type", optInt(f, "type", 0));
                    dto.addProperty("remark", optString(f, "remark"));
                    dto.addProperty("createTime", optLong(f, "createTime", 0));
                    dto.addProperty("ytid", me);
                    dto.addProperty("amount", amount);
                    matching.add(dto);
                }
            }
            Collections.reverse(matching);
            List<JsonObject> shown = page(matching, page, count);
            JsonArray list = new JsonArray();
            for (JsonObject dto : shown) {
                list.add(dto);
            }
            JsonObject out = ok();
            out.addProperty("dateType", dateType);
            out.addProperty("balanceType", balanceType);
            out.addProperty("hasMore", (page - 1) * count + shown.size() < matching.size());
            out.addProperty("totalNum", matching.size());
            out.add("fundFlowDtos", list);
            return out;
        }
    }

    // ---- play info and config ----

    /** With auth, only published videos and the user's own can be played. */
    static JsonObject playInfo(GatewayServer srv, JsonObject d, boolean auth) {
        GatewayStore store = srv.getStore();
        String videoId = optString(d, "videoId");
        synchronized (store) {
            JsonObject v = null;
            for (JsonObject o : objects(store.videos())) {
                if (videoId.equals(optString(o, "youkuVid")) || videoId.equals(String.valueOf(o.get("id").getAsLong()))) {
                    v = o;
                }
            }
            if (v == null) {
                return fail(FAIL_NOT_FOUND, "视频不存在");
            }
            if (auth && optInt(v, "auditState", 0) != 4 && v.get("ownerYtid").getAsLong() != store.currentUser()) {
                return fail(FAIL_NO_RIGHT, "无权播放该视频");
            }
            String file = optString(v, "videoFile");
            long duration = optLong(v, "videoDuration", 0);
            long size = optLong(v, "size", 0);
            long height = optLong(v, "height", 0);
            JsonObject item = new JsonObject();
            item.addProperty("width", optLong(v, "width", 0));
            item.addProperty("encrypt", 0);
            item.addProperty("format", file.lastIndexOf('.') >= 0 ? file.substring(file.lastIndexOf('.') + 1) : "");
            item.addProperty("bitrate", duration > 0 ? String.valueOf(size * 8 / 1000 / duration) : "0");
            item.addProperty("height", height);
            item.addProperty("playURL", srv.url("/media/" + file));
            item.addProperty("size", size);
            item.addProperty("jobId", "job-" + v.get("id").getAsLong());
            item.addProperty("streamType", "video");
            item.addProperty("definition", height >= 1080 ? "HD" : height >= 720 ? "SD" : "LD");
            if (v.has("fps")) {
                item.addProperty("fps", optString(v, "fps"));
            }
            item.addProperty("duration", String.format(Locale.US, "%.3f", (double) duration));
            JsonArray list = new JsonArray();
            list.add(item);

            JsonObject base = new JsonObject();
            base.addProperty("creationTime", iso(optLong(v, "gmtCreate", 0)));
            base.addProperty("coverURL", srv.url(optString(v, "videoThumb")));
            base.addProperty("duration", String.format(Locale.US, "%.3f", (double) duration));
            base.addProperty("mediaType", "video");
            base.addProperty("status", optInt(v, "auditState", 0) == 4 ? "Normal" : "Checking");
            base.addProperty("title", optString(v, "videoTitle"));
            base.addProperty("videoId", optString(v, "youkuVid"));

            JsonObject resp = new JsonObject();
            resp.add("playInfoList", list);
            resp.add("videoBase", base);
            JsonObject out = ok();
            out.add("getPlayInfoResponse", resp);
            return out;
        }
    }

    static JsonObject globalConfig(JsonObject d, GatewayServer srv) {
        GatewayStore store = srv.getStore();
        synchronized (store) {
            JsonObject config = store.config().deepCopy();
            for (Map.Entry<String, JsonElement> e : store.config().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    config.addProperty(e.getKey(), srv.url(e.getValue().getAsString()));
                }
            }
            config.add("firstPage", banners(srv, "firstPage"));
            config.add("joinGardazoPage", banners(srv, "joinGardazoPage"));
            config.add("individualPage", banners(srv, "individualPage"));
            JsonObject out = ok();
            out.add("globalConfig", config);
            return out;
        }
    }

    static JsonArray banners(GatewayServer srv, String name) {
        JsonArray out = new JsonArray();
        JsonArray list = srv.getStore().banners().getAsJsonArray(name);
        if (list != null) {
            for (JsonObject b : objects(list)) {
                JsonObject item = b.deepCopy();
                item.addProperty("url", srv.url(optString(b, "url")));
                if (b.has("h5Url")) {
                    item.addProperty("h5Url", srv.url(optString(b, "h5Url")));
                }
                out.add(item);
            }
        }
        return out;
    }

    // ---- upload ----

    static JsonObject createUploadVideo(JsonObject d, GatewayServer srv) {
        String fileName = optString(d, "file_name");
        if (fileName.isEmpty() || optLong(d, "file_size", 0) <= 0) {
            return uploadError(FAIL_PARAM, "文件名或大小无效");
        }
        GatewayStore store = srv.getStore();
        synchronized (store) {
            String videoId = "v" + (store.nextContentId() + store.pendingUploads.size());
            String name = fileName.substring(fileName.lastIndexOf('/') + 1);
            JsonObject info = new JsonObject();
            info.addProperty("videoId", videoId);
            info.addProperty("security_token", UUID.randomUUID().toString());
            info.addProperty("oss_bucket", "gardazo");
            info.addProperty("oss_object", "video/" + videoId + "/" + name);
            info.addProperty("temp_access_id", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            info.addProperty("temp_access_secret", UUID.randomUUID().toString().replace("-", ""));
            info.addProperty("expire_time", iso(System.currentTimeMillis() + 3600 * 1000L));
            info.addProperty("upload_token", UUID.randomUUID().toString());
            info.addProperty("requestId", UUID.randomUUID().toString());
            info.addProperty("endpoint", srv.getBaseUrl() + OssEndpoint.PATH);

            JsonObject pending = info.deepCopy();
            pending.add("request", d.deepCopy());
            store.pendingUploads.put(videoId, pending);

            JsonObject out = new JsonObject();
            out.add("videoUploadInfoDto", info);
            return out;
        }
    }

    /** Turns a created upload (named by its videoId or OSS object as "file") into a video to audit. */
    static JsonObject submitVideo(JsonObject d, GatewayServer srv) {
        String file = optString(d, "file");
        GatewayStore store = srv.getStore();
        synchronized (store) {
            JsonObject pending = null;
            for (JsonObject p : store.pendingUploads.values()) {
                if (file.equals(optString(p, "videoId")) || file.equals(optString(p, "oss_object"))) {
                    pending = p;
                }
            }
            if (pending == null) {
                return uploadError(FAIL_NOT_FOUND, "上传记录不存在");
            }
            if (!store.ossObjects.containsKey(optString(pending, "oss_bucket") + "/" + optString(pending, "oss_object"))) {
                return uploadError(FAIL_NOT_FOUND, "视频文件未上传");
            }
            JsonObject req = pending.getAsJsonObject("request");
            long id = store.nextContentId();
            JsonObject v = new JsonObject();
            v.addProperty("id", id);
            v.addProperty("ownerYtid", store.currentUser());
            v.addProperty("videoTitle", optString(d, "title").isEmpty() ? optString(req, "title") : optString(d, "title"));
            v.addProperty("videoDescription", optString(d, "infro").isEmpty() ? optString(req, "description") : optString(d, "infro"));
            v.addProperty("youkuVid", optString(pending, "videoId"));
            v.addProperty("videoFile", optString(pending, "oss_object"));
            v.addProperty("videoDuration", optLong(req, "duration", 0));
            v.addProperty("size", optLong(req, "file_size", 0));
            v.addProperty("shootPlaceType", String.valueOf(optInt(d, "areatype", 1)));
            v.addProperty("shootPlace", optString(d, "area"));
            v.addProperty("shootTime", optLong(d, "date", 0));
            v.addProperty("fullName", optString(d, "name"));
            v.addProperty("contactWay", optString(d, "contact"));
            v.addProperty("expectedRemuneration", optDouble(d, "price"));
            v.addProperty("webDisk", optString(d, "web_disk"));
            v.addProperty("auditState", 1);
            v.addProperty("gmtCreate", System.currentTimeMillis());
            v.addProperty("auditTime", 0);
            store.videos().add(v);
            store.pendingUploads.remove(optString(pending, "videoId"));
            JsonObject out = ok();
            out.addProperty("id", id);
            out.addProperty("videoId", optString(pending, "videoId"));
            return out;
        }
    }

    // ---- helpers ----

    static JsonObject ok() {
        JsonObject out = new JsonObject();
        out.addProperty("resultCode", SUCCESS);
        return out;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("resultCode", code);
        out.addProperty("errorMsg", msg);
        return out;
    }

    static JsonObject uploadError(int code, String desc) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("desc", desc);
        JsonObject out = new JsonObject();
        out.add("e", e);
        return out;
    }

    static List<JsonObject> published(GatewayStore store) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : objects(store.videos())) {
            if (optInt(v, "auditState", 0) == 4) {
                out.add(v);
            }
        }
        return out;
    }

    /** Groups by the month (yyyy-MM, China time) of a time field, newest month first. */
    static Map<String, List<JsonObject>> groupByMonth(List<JsonObject> items, String timeKey) {
        List<JsonObject> sorted = new ArrayList<>(items);
        sortDesc(sorted, timeKey);
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM", Locale.US);
        month.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Map<String, List<JsonObject>> out = new LinkedHashMap<>();
        for (JsonObject o : sorted) {
            String key = month.format(new Date(optLong(o, timeKey, 0)));
            if (!out.containsKey(key)) {
                out.put(key, new ArrayList<JsonObject>());
            }
            out.get(key).add(o);
        }
        return out;
    }

    static <T> List<T> page(List<T> all, int page, int count) {
        int from = Math.min(all.size(), (page - 1) * count);
        return all.subList(from, Math.min(all.size(), from + count));
    }

    static void sortDesc(List<JsonObject> list, final String key) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(optDouble(b, key), optDouble(a, key));
            }
        });
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static String money(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    static String iso(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    static String optString(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int optInt(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? def : e.getAsInt();
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    static long optLong(JsonObject o, String key, long def) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? def : e.getAsLong();
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    static double optDouble(JsonObject o, String key) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
