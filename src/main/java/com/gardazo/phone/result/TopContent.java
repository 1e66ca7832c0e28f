/*
 * Describes one ranking entry that is either a video or a user, read from JSON. Lists of it appear
 * in the broadcast, home page and ranking results.
 */
package com.gardazo.phone.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * TopContent 排行榜单个成员对象
 */
public class TopContent extends Result implements Serializable {
    private static final long serialVersionUID = 4413971575572862498L;

    /**
     * 如果type为1，则为视频ID
     * 否则为用户id
     */
    @JSONField(name = "id")
    public long mId;

    /**
     * 如果type为1，则为视频标题
     * 否则为用户昵称
     */
    @JSONField(name = "title")
    public String mTitle;

    /**
     * 如果type为1，则为视频当前最高价
     * 否则为用户收入
     */
    @JSONField(name = "finalOffer")
    public String mOffer;

    /**
     * The ytid, nickname, avatarUrl and income fields sit beside id, title and finalOffer, so user
     * details can be read whatever mType holds.
     */
    @JSONField(name = "ytid")
    public long mUserYtId;

    @JSONField(name = "nickname")
    public String mUserName;

    @JSONField(name = "avatarUrl")
    public String mUserAvatar;

    @JSONField(name = "income")
    public String mUserIncome;

    /**
     * 展示元素类型
     * 1: 视频
     * 2：用户
     */
    @JSONField(name = "type")
    public int mType;

}
