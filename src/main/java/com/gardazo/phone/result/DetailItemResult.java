package com.gardazo.phone.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 微视频详情接口返回结果对象
 */
public class DetailItemResult extends Result {
    //微视频
    @JSONField(name = "videoAppDto")
    public ContentItem mVideoContent;

    //个人故事
    @JSONField(name = "storyAppDto")
    public ContentItem mStoryContent;
}
