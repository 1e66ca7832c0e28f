/*
 * Wraps a response whose realtime video list fastjson parses into TopContent entries.
 */
package com.gardazo.phone.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * BroadCastResult
 */
public class BroadCastResult extends Result {
    @JSONField(name = "realtimeVideoDtoList")
    public ArrayList<TopContent> mBroadCastList;
}
