/*
 * Video upload request that adds listing details to the base fields, along with an appId
 * defaulting to "91" and an UploadObjectInfo.
 */
package com.gardazo.phone.upload.model;

import com.gardazo.phone.result.UploadObjectInfo;

public class VideoUploadRequest extends BaseUploadRequest {
    public String appId = "91";
    public String title;
    public String description;
    public int areaType;
    public String area;
    public String info;
    public long date;
    public String file;
    public String name;
    public String contact;
    public float price;
    public String webDisk;
    public String ref;

    public UploadObjectInfo uploadObjectInfo;

    @Override
    public String toString() {
        // Labels differ from the field names (app_id, areatype, infro, web_disk), and only the
        // first five values are quoted. uploadObjectInfo and all inherited fields are left out.
        return "NVideoUploadRequest{" +
                "app_id='" + appId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", areatype='" + areaType + '\'' +
                ", area='" + area + '\'' +
                ", infro=" + info +
                ", date=" + date +
                ", file=" + file +
                ", name=" + name +
                ", contact=" + contact +
                ", price=" + price +
                ", web_disk=" + webDisk +
                ", ref=" + ref +
                '}';
    }
}
