/*
 * Maps a play-info response: getPlayInfoResponse holds one PlayInfoDetail, which pairs a list of
 * transcoded streams with the video's base metadata. None of these classes implements Serializable
 * or Parcelable.
 */
package com.gardazo.phone.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class PlayInfoResult extends Result {
    @JSONField(name = "getPlayInfoResponse")
    public PlayInfoDetail mPlayInfoDetail;

    public static class PlayInfoDetail {
        @JSONField(name = "playInfoList")
        public ArrayList<PlayInfoItem> mPlayList;//这是阿里云返回的播放数据列表

        @JSONField(name = "videoBase")
        public VideoBase mVideoBase;//视频基本信息
    }

    /**
     * Every VideoBase value, including duration and creation time, is kept as a String, so numeric
     * use requires parsing.
     */
    public static class VideoBase {
        @JSONField(name = "creationTime")
        public String mCreationTime;

        @JSONField(name = "coverURL")
        public String mCoverURL;

        @JSONField(name = "duration")
        public String mDuration;

        @JSONField(name = "mediaType")
        public String mMediaType;

        @JSONField(name = "status")
        public String mStatus;

        @JSONField(name = "title")
        public String mTitle;

        @JSONField(name = "videoId")
        public String mVideoId;
    }

    /**
     * 转码后的播放信息
     */
    public static class PlayInfoItem {
        /**
         * These fields have no m prefix and match their JSON keys. Width, height, size and encrypt
         * are numeric, while bitrate, fps and duration stay Strings.
         */
        @JSONField(name = "width")
        public long width;//视频宽度
        @JSONField(name = "encrypt")
        public long encrypt;
        @JSONField(name = "format")
        public String format;//视频文件格式
        @JSONField(name = "bitrate")
        public String bitrate;//视频码率
        @JSONField(name = "height")
        public long height;//视频高度
        @JSONField(name = "playURL")
        public String playURL;//视频播放地址
        @JSONField(name = "size")
        public long size;//视频大小，单位Byte
        @JSONField(name = "jobId")
        public String jobId;//转码任务ID
        @JSONField(name = "streamType")
        public String streamType;//码流类型，取值：video:视频流。audio:音频流。
        @JSONField(name = "definition")
        public String definition;//清晰度为标清、高清、超清等，取值：FD:流畅。LD:标清。SD:高清。HD:超清。
        @JSONField(name = "fps")
        public String fps;//视频帧率
        @JSONField(name = "duration")
        public String duration;//视频时长，单位是秒，精确到毫秒
    }
}
