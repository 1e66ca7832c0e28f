/*
 * Wraps each server call of the upload flow as a static method that builds a parameter map and
 * serializes it with Logger2.toJson. Each method sends that body through the Mtop SDK as a
 * session-bound request and returns an UploadPayload. Every call is synchronous and blocks the
 * calling thread until the response arrives. All methods classify the outcome the same way: on API
 * success the response JSON goes into data and checkResponse turns an embedded business error into
 * key and value. Otherwise, key names a network or gateway failure. Server-side failures are
 * reported through the payload rather than thrown.
 */
package com.gardazo.phone.upload.helper;

import android.text.TextUtils;

import com.gardazo.phone.upload.config.UploadSettings;
import com.gardazo.phone.upload.model.UploadPayload;
import com.gardazo.phone.upload.model.UploadTask;
import com.gardazo.phone.upload.model.VideoUploadInfo;
import com.gardazo.phone.util.LogUtil;

import java.util.HashMap;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

public class MtopApi {

    /**
     * Registers a new upload with the file's name, size, checksum and type plus title and caller.
     * Description, subcategory ids and tags are sent only when non-empty (TextUtils.isEmpty treats
     * null as empty), and category_id only when it is not -1.
     */
    public static UploadPayload createUpload(String appId, String fileName, long fileSize, String fileMd5, String fileType
            , String title, String description, int categoryId, String subcategoryIds, String tags, String caller) {
        HashMap param = new HashMap();
        param.put("app_id", appId);
        param.put("file_name", fileName);
        param.put("file_size", fileSize);
        param.put("file_md5", fileMd5);
        param.put("file_type", fileType);
        param.put("title", title);
        param.put("caller", caller);

        if (!TextUtils.isEmpty(description)) {
            param.put("description", description);
        }
        if (!TextUtils.isEmpty(subcategoryIds)){
            param.put("subcategory_ids", subcategoryIds);
        }
        if (!TextUtils.isEmpty(tags)){
            param.put("tags", tags);
        }
        // Only -1 is filtered, so 0 or any other negative value is still sent as a category.
        if (categoryId != -1){
            param.put("category_id", categoryId);
        }

        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName("mtop.youku.vfast.upload.create");
        mtopRequest.setVersion("1.0");
        // needSession makes the SDK attach the user session; both flags are set identically on
        // every call in this class.
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
        // Values keep their Java types in the map (strings, longs, ints) until Logger2.toJson
        // turns the whole map into the request body.
        String data = Logger2.toJson(param);
        mtopRequest.setData(data);
        // Each call looks up the SDK instance named INNER with the shared application context, so
        // UploadSettings.appContext must be set before any request here.
        Mtop mtopInstance = Mtop.instance("INNER", UploadSettings.appContext);
        // POST with the instance's configured ttid; syncRequest returns only after the whole round
        // trip.
        MtopResponse mtopResponse = mtopInstance.build(mtopRequest, mtopInstance.getMtopConfig().ttid).reqMethod(MethodEnum.POST).syncRequest();
        UploadPayload payload = new UploadPayload();
        // On failure, a network error gives ERROR_HTTP_ plus the response code with no message, so
        // a code of 500 gives ERROR_HTTP_500. Any other API failure gives ERROR_MTOP_ plus the
        // gateway ret code, with its ret message in value.
        if (mtopResponse.isApiSuccess()) {
            payload.data = mtopResponse.getDataJsonObject();
            checkResponse(payload);
        } else {
            if (mtopResponse.isNetworkError()){
                payload.key = "ERROR_HTTP_" + mtopResponse.getResponseCode();
            } else {
                payload.key = "ERROR_MTOP_" + mtopResponse.getRetCode();
                payload.value = mtopResponse.getRetMsg();
            }
        }
        // The full response is logged after classification, whatever the outcome.
        Logger2.logDebug(mtopResponse.toString());
        return payload;
    }

    /**
     * Asks for temporary storage credentials for one bucket and object, identified by an upload
     * token and caller. All four parameters are sent as given, with no empty checks.
     */
    public static UploadPayload fetchStsInfo(String uploadToken, String ossBucket, String ossObject, String caller) {
        HashMap param = new HashMap();
        param.put("upload_token", uploadToken);
        param.put("oss_bucket", ossBucket);
        param.put("oss_object", ossObject);
        param.put("caller", caller);

        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName("mtop.youku.vfast.upload.getstsinfo");
        mtopRequest.setVersion("1.0");
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
        String data = Logger2.toJson(param);
        mtopRequest.setData(data);
        Mtop mtopInstance = Mtop.instance("INNER", UploadSettings.appContext);
        // Unlike createUpload, no request method is set, so the SDK's default method is used.
        MtopResponse mtopResponse = mtopInstance.build(mtopRequest, mtopInstance.getMtopConfig().ttid).syncRequest();
        UploadPayload payload = new UploadPayload();
        if (mtopResponse.isApiSuccess()) {
            payload.data = mtopResponse.getDataJsonObject();
            checkResponse(payload);
        } else {
            if (mtopResponse.isNetworkError()){
                payload.key = "ERROR_HTTP_" + mtopResponse.getResponseCode();
            } else {
                payload.key = "ERROR_MTOP_" + mtopResponse.getRetCode();
                payload.value = mtopResponse.getRetMsg();
            }
        }
        Logger2.logDebug(mtopResponse.toString());
        return payload;
    }

    /**
     * Reports a finished upload with file size, video and audio durations in milliseconds, and
     * frame width and height. Stream type, keyframes and electric id are dropped when empty, while
     * caller is always sent.
     */
    public static UploadPayload completeUpload(String uploadToken, long fileSize, long videoMills, long audioMills, int width, int height, String streamType, String keyframes, String caller, String electricId) {
        HashMap param = new HashMap();
        param.put("upload_token", uploadToken);
        param.put("file_size", fileSize);
        param.put("milliseconds_video", videoMills);
        param.put("milliseconds_audio", audioMills);
        param.put("width", width);
        param.put("height", height);
        if (!TextUtils.isEmpty(streamType)) {
            param.put("stream_type", streamType);
        }
        if (!TextUtils.isEmpty(keyframes)) {
            param.put("keyframes", keyframes);
        }
        if (!TextUtils.isEmpty(electricId)) {
            param.put("electric_id", electricId);
        }
        param.put("caller", caller);

        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName("mtop.youku.vfast.upload.complete");
        mtopRequest.setVersion("1.0");
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
        String data = Logger2.toJson(param);
        mtopRequest.setData(data);
        Mtop mtopInstance = Mtop.instance("INNER", UploadSettings.appContext);
        MtopResponse mtopResponse = mtopInstance.build(mtopRequest, mtopInstance.getMtopConfig().ttid).reqMethod(MethodEnum.POST).syncRequest();
        UploadPayload payload = new UploadPayload();
        if (mtopResponse.isApiSuccess()) {
            payload.data = mtopResponse.getDataJsonObject();
            checkResponse(payload);
        } else {
            if (mtopResponse.isNetworkError()){
                payload.key = "ERROR_HTTP_" + mtopResponse.getResponseCode();
            } else {
                payload.key = "ERROR_MTOP_" + mtopResponse.getRetCode();
                payload.value = mtopResponse.getRetMsg();
            }
        }
        Logger2.logDebug(mtopResponse.toString());
        return payload;
    }

    /**
     * Builds its parameters from a task record rather than separate arguments, with no field
     * filtered out. The local video path is sent both as name and as file_name.
     */
    public static UploadPayload createVideo(UploadTask<VideoUploadInfo> videoInfo) {
        HashMap param = new HashMap();
        param.put("title",videoInfo.target.title);
        param.put("description",videoInfo.target.description);
        param.put("tag",videoInfo.target.tag);
        param.put("name", videoInfo.videoPath);
        param.put("app_id", videoInfo.target.appId);
        param.put("file_name", videoInfo.videoPath);
        param.put("file_size", videoInfo.endTime);
        param.put("file_md5", videoInfo.firstSnapshotPath);
        param.put("duration", videoInfo.videoDuration);

        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName("mtop.youku.gardazo.gateway.createUploadVideo");
        mtopRequest.setVersion("1.0");
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
        String data = Logger2.toJson(param);
        // Logs the serialized body before sending, and the response, ret code and ret message
        // right after, under the same tag.
        LogUtil.log("YKUploadSDK", "nCreate data :" + data);
        mtopRequest.setData(data);
        Mtop mtopInstance = Mtop.instance("INNER", UploadSettings.appContext);
        MtopResponse mtopResponse = mtopInstance.build(mtopRequest, mtopInstance.getMtopConfig().ttid).reqMethod(MethodEnum.POST).syncRequest();
        UploadPayload payload = new UploadPayload();
        LogUtil.log("YKUploadSDK", "nCreate mtopResponse responseCode :" + mtopResponse.getResponseCode() + "     retCode() : " + mtopResponse.getRetCode() + "   retMsg :" + mtopResponse.getRetMsg());
        if (mtopResponse.isApiSuccess()) {
            payload.data = mtopResponse.getDataJsonObject();
            checkResponse(payload);
        } else {
            if (mtopResponse.isNetworkError()){
                payload.key = "ERROR_HTTP_" + mtopResponse.getResponseCode();
            } else {
                payload.key = "ERROR_MTOP_" + mtopResponse.getRetCode();
                payload.value = mtopResponse.getRetMsg();
            }
        }
        Logger2.logDebug(mtopResponse.toString());
        return payload;
    }


    /**
     * Sends the descriptive fields from the task target together with the storage object key from
     * target.uploadInfo, so that upload info must be filled in before this call. Keys such as
     * infro are sent exactly as spelled.
     */
    public static UploadPayload submitVideo(UploadTask<VideoUploadInfo> videoInfo){
        HashMap param = new HashMap();
        param.put("areatype",videoInfo.target.areaType);
        param.put("area",videoInfo.target.area);
        param.put("title", videoInfo.target.title);
        param.put("infro",videoInfo.target.info);
        param.put("date",videoInfo.target.date);
        param.put("file",videoInfo.target.uploadInfo.ossObject);
        param.put("name",videoInfo.target.name);
        param.put("contact",videoInfo.target.contact);
        param.put("price",videoInfo.target.price);
        param.put("web_disk",videoInfo.target.webDisk);

        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName("mtop.youku.gardazo.gateway.submitVideo");
        mtopRequest.setVersion("1.0");
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
        String data = Logger2.toJson(param);
        mtopRequest.setData(data);
        Mtop mtopInstance = Mtop.instance("INNER", UploadSettings.appContext);
        MtopResponse mtopResponse = mtopInstance.build(mtopRequest, mtopInstance.getMtopConfig().ttid).reqMethod(MethodEnum.POST).syncRequest();
        UploadPayload payload = new UploadPayload();
        if (mtopResponse.isApiSuccess()) {
            payload.data = mtopResponse.getDataJsonObject();
            checkResponse(payload);
        } else {
            if (mtopResponse.isNetworkError()){
                payload.key = "ERROR_HTTP_" + mtopResponse.getResponseCode();
            } else {
                payload.key = "ERROR_MTOP_" + mtopResponse.getRetCode();
                payload.value = mtopResponse.getRetMsg();
            }
        }
        Logger2.logDebug(mtopResponse.toString());
        return payload;
    }


    /**
     * Saves video metadata against an upload token. original, privacy and caller are always sent,
     * the text fields only when non-empty, and category_id and panorama only when not -1.
     */
    public static UploadPayload saveUpload(String uploadToken, String title, String description, int original, String privacy, String password, int categoryId, String tags, String albumId, String topicInfo, int panorama, String caller) {
        HashMap param = new HashMap();
        param.put("upload_token", uploadToken);
        if (!TextUtils.isEmpty(title)) {
            param.put("title", title);
        }
        if (!TextUtils.isEmpty(description)) {
            param.put("description", description);
        }
        param.put("original", original);
        param.put("privacy", privacy);

        if (!TextUtils.isEmpty(password)) {
            param.put("password", password);
        }
        if (categoryId != -1) {
            param.put("category_id", categoryId);
        }
        if (!TextUtils.isEmpty(tags)) {
            param.put("tags", tags);
        }
        if (!TextUtils.isEmpty(albumId)) {
            param.put("album_id", albumId);
        }
        if (!TextUtils.isEmpty(topicInfo)) {
            param.put("topic_info", topicInfo);
        }
        param.put("caller", caller);
        if (panorama != -1) {
            param.put("panorama", panorama);
        }


        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName("mtop.youku.media.vupload.save");
        mtopRequest.setVersion("1.0");
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
        String data = Logger2.toJson(param);
        mtopRequest.setData(data);
        Mtop mtopInstance = Mtop.instance("INNER", UploadSettings.appContext);
        MtopResponse mtopResponse = mtopInstance.build(mtopRequest, mtopInstance.getMtopConfig().ttid).reqMethod(MethodEnum.POST).syncRequest();
        UploadPayload payload = new UploadPayload();
        if (mtopResponse.isApiSuccess()) {
            payload.data = mtopResponse.getDataJsonObject();
            checkResponse(payload);
        } else {
            if (mtopResponse.isNetworkError()){
                payload.key = "ERROR_HTTP_" + mtopResponse.getResponseCode();
            } else {
                payload.key = "ERROR_MTOP_" + mtopResponse.getRetCode();
                payload.value = mtopResponse.getRetMsg();
            }
        }
        Logger2.logDebug(mtopResponse.toString());
        return payload;
    }

    /**
     * Same parameters and flow as fetchStsInfo but aimed at a different API name, again with the
     * SDK's default request method.
     */
    public static UploadPayload fetchVideoStsInfo(String uploadToken, String ossBucket, String ossObject, String caller) {
        HashMap param = new HashMap();
        param.put("upload_token", uploadToken);
        param.put("oss_bucket", ossBucket);
        param.put("oss_object", ossObject);
        param.put("caller", caller);

        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName("mtop.youku.media.vupload.getstsinfo");
        mtopRequest.setVersion("1.0");
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
        String data = Logger2.toJson(param);
        mtopRequest.setData(data);
        Mtop mtopInstance = Mtop.instance("INNER", UploadSettings.appContext);
        MtopResponse mtopResponse = mtopInstance.build(mtopRequest, mtopInstance.getMtopConfig().ttid).syncRequest();
        UploadPayload payload = new UploadPayload();
        if (mtopResponse.isApiSuccess()) {
            payload.data = mtopResponse.getDataJsonObject();
            checkResponse(payload);
        } else {
            if (mtopResponse.isNetworkError()){
                payload.key = "ERROR_HTTP_" + mtopResponse.getResponseCode();
            } else {
                payload.key = "ERROR_MTOP_" + mtopResponse.getRetCode();
                payload.value = mtopResponse.getRetMsg();
            }
        }
        Logger2.logDebug(mtopResponse.toString());
        return payload;
    }

    /**
     * Takes no arguments and never calls setData, so the request carries no parameter body; the
     * rest of the flow matches the other calls.
     */
    public static UploadPayload fetchAiImageSts() {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName("mtop.youku.arc.aiimage.upload.sts");
        mtopRequest.setVersion("1.0");
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);

        Mtop mtopInstance = Mtop.instance("INNER", UploadSettings.appContext);
        MtopResponse mtopResponse = mtopInstance.build(mtopRequest, mtopInstance.getMtopConfig().ttid).syncRequest();
        UploadPayload payload = new UploadPayload();
        if (mtopResponse.isApiSuccess()) {
            payload.data = mtopResponse.getDataJsonObject();
            checkResponse(payload);
        } else {
            if (mtopResponse.isNetworkError()){
                payload.key = "ERROR_HTTP_" + mtopResponse.getResponseCode();
            } else {
                payload.key = "ERROR_MTOP_" + mtopResponse.getRetCode();
                payload.value = mtopResponse.getRetMsg();
            }
        }
        Logger2.logDebug(mtopResponse.toString());
        return payload;
    }

    /**
     * Within this class it runs only after API success and turns a non-null "e" object inside the
     * data into a business error. For data {"e":{"code":7,"desc":"x"}}, key becomes ERROR_BIZ_7,
     * value becomes x, and data is set to null, so the payload no longer looks like a result. A
     * missing code gives ERROR_BIZ_0 and a missing desc an empty value, per optInt and optString
     * defaults; an absent or JSON-null "e" leaves the payload unchanged.
     */
    public static void checkResponse(UploadPayload payload) {
        if (!payload.data.isNull("e")) {
            JSONObject o = payload.data.optJSONObject("e");
            int errorCode = o.optInt("code");
            payload.key = "ERROR_BIZ_" + errorCode;
            payload.value = o.optString("desc");
            payload.data = null;
        }
    }

}
