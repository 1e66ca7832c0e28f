package com.gardazo.phone.upload.model;

/**
 * The upload engine's copy of a VideoUploadRequest: the request's fields plus what the chain
 * learns on the way (the create answer with the OSS endpoint and STS keys, and the STS record kept
 * in the task table).
 */
public class VideoUploadInfo extends VideoUploadRequest {
    public String tag;
    public VideoUploadInfo2 uploadInfo;
    public UploadCredentials ossInfo = new UploadCredentials();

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
    }
}
