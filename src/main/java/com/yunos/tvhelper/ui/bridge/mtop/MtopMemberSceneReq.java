package com.yunos.tvhelper.ui.bridge.mtop;

import com.yunos.tvhelper.support.api.MtopPublic;

/**
 * Asks the member service what to offer the user in a scene (the device picker asks for
 * "play_tv"): the answer is a MtopMemberSceneResp.
 */
public class MtopMemberSceneReq extends MtopPublic.MtopBaseReq {
    public static final String API_NAME = "mtop.youku.vip.member.scene.query";
    public static final String VERSION = "1.0";

    public String scene;
    public String device;
    public String ytid;
    public String videoId;
    public String channel;
    public String psid;
    public String mediaId;
    public String platform;
    public String uid;
    public String mediaType;

    @Override
    public boolean checkValidMtopDo() {
        return scene != null && !scene.isEmpty();
    }
}
