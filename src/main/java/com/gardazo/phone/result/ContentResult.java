/*
 * Holds one page of content results, with separate video and story lists that both parse into
 * ContentItem, plus paging values from hasMore and totalNum.
 */
package com.gardazo.phone.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 存储内容接口返回结果对象
 */
public class ContentResult extends Result {

    @JSONField(name = "baseId")
    public long mLastId;

    /**
     * 返回每页大小
     */
    public int mPageSize;

    @JSONField(name = "hasMore")
    public boolean mHasMore;

    @JSONField(name = "totalNum")
    public int mTotalSize;

    @JSONField(name = "videoAppDtos")
    public ArrayList<ContentItem> mVideoList;

    @JSONField(name = "storyAppDtos")
    public ArrayList<ContentItem> mStoryList;
}
