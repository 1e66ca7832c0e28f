/*
 * The member-scene answer: a result that holds the list of offered contents.
 */
package com.yunos.tvhelper.ui.bridge.mtop;

import com.yunos.tvhelper.support.api.MtopPublic;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents offered in a member scene, best first.
 */
public class MtopMemberSceneResp implements MtopPublic.IMtopDo {
    public Result result;

    public static class Result {
        public List<ContentItemDo> content_list = new ArrayList<ContentItemDo>();
    }

    @Override
    public boolean checkValidMtopDo() {
        // Valid only when both result and its list are present; an empty list still passes.
        return result != null && result.content_list != null;
    }
}
