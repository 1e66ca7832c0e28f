/*
 * Parses a credential response for an OSS upload into plain string fields, plus a nested holder
 * for three object keys. fromJson reads each value with optString, so a missing key gives an empty
 * string rather than null. An absent oss_object is treated as an empty object, so its three keys
 * also come out as empty strings.
 */
package com.gardazo.phone.upload.model;

import org.json.JSONObject;

public class UploadCredentials {
    /**
     * 视频ID
     */
    public String vid;
    /**
     * sts上传活动的securityToken
     */
    public String securityToken;
    /**
     * sts上传活动的ossBucket
     */
    public String ossBucket;
    /**
     * sts上传活动的临时accessKeyId
     */
    public String tempAccessId;
    /**
     * sts上传活动的临时accessKeySecret
     */
    public String tempAccessSecret;
    /**
     * 过期时间
     */
    public String expireTime;
    /**
     * 上传凭证
     */
    public String uploadToken;

    /**
     * Created with the instance, so fromJson can assign its three keys without a null check.
     */
    public OssObjectKeys ossObject = new OssObjectKeys();

    public static UploadCredentials fromJson(JSONObject bodyDto) {
        UploadCredentials uploadCredentials = new UploadCredentials();
        uploadCredentials.vid = bodyDto.optString("vid");
        uploadCredentials.securityToken = bodyDto.optString("security_token");
        uploadCredentials.ossBucket = bodyDto.optString("oss_bucket");
        uploadCredentials.tempAccessId = bodyDto.optString("temp_access_id");
        uploadCredentials.tempAccessSecret = bodyDto.optString("temp_access_secret");
        uploadCredentials.expireTime = bodyDto.optString("expire_time");
        uploadCredentials.uploadToken = bodyDto.optString("upload_token");
        // optJSONObject gives null when oss_object is missing or is not an object; swapping in an
        // empty object keeps the three reads below from throwing.
        JSONObject ossObject = bodyDto.optJSONObject("oss_object");
        if (ossObject == null) {
            ossObject = new JSONObject();
        }
        // The nested keys are video, gif and first_snapshot, and the last is stored as
        // firstSnapshot.
        uploadCredentials.ossObject.video = ossObject.optString("video");
        uploadCredentials.ossObject.gif = ossObject.optString("gif");
        uploadCredentials.ossObject.firstSnapshot = ossObject.optString("first_snapshot");
        return uploadCredentials;
    }

    public static class OssObjectKeys {
        public String video;
        public String gif;
        public String firstSnapshot;
    }
}
