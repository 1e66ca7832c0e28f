/*
 * Wraps one VideoUploadInfo2 that fastjson binds from the videoUploadInfoDto key.
 */
package com.gardazo.phone.upload.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.gardazo.phone.result.Result;

public class VideoUploadInfoResult extends Result {

    @JSONField(name = "videoUploadInfoDto")
    public VideoUploadInfo2 videoUploadInfo;
}
