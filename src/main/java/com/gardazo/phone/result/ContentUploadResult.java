/*
 * Carries the id returned after saving a record, parsed from the "id" key.
 */
package com.gardazo.phone.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 保存微视频信息返回结果对象
 */
public class ContentUploadResult extends Result {

    @JSONField(name = "id")
    public long mId;

}
