package com.gardazo.phone.upload.model;

/**
 * The upload task's target: the caller's VideoUploadRequest plus what the steps learn on the way
 * (the file path, the OSS credentials handed out by createUploadVideo, the STS file and the result).
 */
public class VideoUploadInfo extends VideoUploadRequest {
    public String filePath;
    public String tag;
    public String intro;
    /** Filled by CreateStep from createUploadVideo. */
    public VideoUploadInfo2 uploadInfo;
    public OssInfo ossInfo = new OssInfo();
    public StsInfo stsInfo = new StsInfo();
    public UploadResult uploadResult = new UploadResult();
    public UploadCredentials credentials;

    public static class OssInfo {
        public String video;
        public String vid;
        public String securityToken;
        public String ossBucket;
        public String tempAccessId;
        public String tempAccessSecret;
        public String expireTime;
        public String uploadToken;
    }

    public static class StsInfo {
        public String file;
        public String expiration;
    }

    public static class UploadResult {
        public String videoId;
    }

    public VideoUploadInfo() {
    }

    public VideoUploadInfo(VideoUploadRequest request) {
        context = request.context;
        taskId = request.taskId;
        source = request.source;
        requestId = request.requestId;
        appId = request.appId;
        title = request.title;
        description = request.description;
        areaType = request.areaType;
        area = request.area;
        info = request.info;
        date = request.date;
        file = request.file;
        name = request.name;
        contact = request.contact;
        price = request.price;
        webDisk = request.webDisk;
        ref = request.ref;
        uploadObjectInfo = request.uploadObjectInfo;
        filePath = request.file;
        intro = request.description;
        tag = request.info;
    }
}
