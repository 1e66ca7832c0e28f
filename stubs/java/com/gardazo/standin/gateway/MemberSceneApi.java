// Stand-in for the member service's scene API (mtop.youku.vip.member.scene.query), which the
// player's device picker asks what to offer in the "play_tv" scene. The offer of a scene comes
// from the store's config "memberScenes" {scene: {caption, link}}: one H5 content with that caption
// and link (a store path made a URL of this server); a scene without one answers an empty list.
package com.gardazo.standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MemberSceneApi {
    static final String API = "mtop.youku.vip.member.scene.query";

    private MemberSceneApi() {
    }

    static void register(GatewayServer s) {
        s.addApi(API, MemberSceneApi::scene);
    }

    static JsonObject scene(JsonObject d, GatewayServer srv) {
        String scene = GardazoApis.optString(d, "scene");
        JsonArray contents = new JsonArray();
        synchronized (srv.getStore()) {
            JsonElement scenes = srv.getStore().config().get("memberScenes");
            JsonElement offer = scenes != null && scenes.isJsonObject() ? scenes.getAsJsonObject().get(scene) : null;
            if (offer != null && offer.isJsonObject()) {
                JsonObject ext = new JsonObject();
                ext.addProperty("caption", GardazoApis.optString(offer.getAsJsonObject(), "caption"));
                ext.addProperty("link", srv.url(GardazoApis.optString(offer.getAsJsonObject(), "link")));
                JsonObject item = new JsonObject();
                item.addProperty("show_content", true);
                item.addProperty("content_type", "H5");
                item.add("data_ext", ext);
                contents.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("content_list", contents);
        JsonObject out = new JsonObject();
        out.add("result", result);
        return out;
    }
}
