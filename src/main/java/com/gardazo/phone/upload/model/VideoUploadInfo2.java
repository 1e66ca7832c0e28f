/*
 * Upload details from a response, held as string fields that fastjson binds through the JSONField
 * names. fromJson fills the same fields from an org.json object using the same key names. Unlike
 * UploadCredentials, the video ID key here is "videoId" and oss_object is a single string, and
 * this class also carries requestId and endpoint.
 */
package com.gardazo.phone.upload.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.gardazo.phone.result.Result;

import org.json.JSONObject;

public class VideoUploadInfo2 extends Result {

    /**
     * 点播服务视频ID
     */
    @JSONField(name = "videoId")
    public String videoId;

    /**
     * sts上传活动的securityToken
     */
    @JSONField(name = "security_token")
    public String securityToken;

    /**
     * sts上传活动的ossBucket
     */
    @JSONField(name = "oss_bucket")
    public String ossBucket;

    /**
     * oss中的视频文件地址
     */
    @JSONField(name = "oss_object")
    public String ossObject;

    /**
     * sts上传活动的临时accessKeyId
     */
    @JSONField(name = "temp_access_id")
    public String tempAccessId;

    /**
     * sts上传活动的临时accessKeySecret
     */
    @JSONField(name = "temp_access_secret")
    public String tempAccessSecret;

    /**
     * 过期时间
     */
    @JSONField(name = "expire_time")
    public String expireTime;

    /**
     * 上传凭证
     */
    @JSONField(name = "upload_token")
    public String uploadToken;

    /**
     * 请求ID
     */
    @JSONField(name = "requestId")
    public String requestId;

    /**
     * oss节点
     */
    @JSONField(name = "endpoint")
    public String endpoint;

    /**
     * Each field is read with optString, so a missing key gives an empty string, not null.
     * jsonObject itself must be non-null, or the first read throws NullPointerException.
     */
    public static VideoUploadInfo2 fromJson(JSONObject jsonObject) {
        VideoUploadInfo2 info = new VideoUploadInfo2();
        info.videoId = jsonObject.optString("videoId");
        info.securityToken = jsonObject.optString("security_token");
        info.ossBucket = jsonObject.optString("oss_bucket");
        info.tempAccessId = jsonObject.optString("temp_access_id");
        info.tempAccessSecret = jsonObject.optString("temp_access_secret");
        info.expireTime = jsonObject.optString("expire_time");
        info.uploadToken = jsonObject.optString("upload_token");
        // Read as a plain string, whereas UploadCredentials expects a nested object under the same
        // key.
        info.ossObject = jsonObject.optString("oss_object");
        info.requestId = jsonObject.optString("requestId");
        info.endpoint = jsonObject.optString("endpoint");
        return info;
    }
}
