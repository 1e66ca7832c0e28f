/*
 * Holds the string constants the upload code uses for error codes, stages, types, states and
 * actions, plus a lookup from error code to a short Chinese message. The constants are plain
 * strings compared by value; the only behavior is getErrorMessage and the contents of
 * BIZ_RETRY_ERRORS.
 */
package com.gardazo.phone.upload.config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UploadErrorCodes {

    //=========业务错误码定义================|
    public static final String CODE_GENERAL_ERROR  = "1001";
    public static final String CODE_FILE_ERROR = "20001";
    public static final String CODE_MD5_FAILED = "20002";
    public static final String CODE_NO_NETWORK = "20003";
    public static final String CODE_JSON_PARSE_FAILED = "20005";
    public static final String CODE_OSS_CLIENT_ERROR = "20006";
    public static final String CODE_OSS_INIT_FAILED = "20007";
    public static final String CODE_VIDEO_DURATION_ERROR = "20008";
    public static final String CODE_OSS_OBJECT_EMPTY = "20009";

    //=========异常阶段定义================|
    public static final String STAGE_VALIDATE = "VALIDATE";
    public static final String STAGE_CREATE = "CREATE";
    public static final String STAGE_SAVE = "SAVE";
    public static final String STAGE_UPLOAD = "UPLOAD";
    public static final String STAGE_COMPLETE = "COMPLETE";


    /**
     * TYPE_ values are plain strings, not an enum, so a match depends on exact spelling and case.
     */
    public static final String TYPE_MTOP = "MTOP";
    public static final String TYPE_APP = "APP";
    public static final String TYPE_OSS = "OSS";
    public static final String TYPE_NONE = "NONE";

    public static final String TYPE_STS = "STS";
    public static final String TYPE_FIRST_SNAPSHOT = "FIRSTSNAPSHOT";

    public static final String TYPE_GIF = "GIF";


    public static final String TYPE_VIDEO = "VIDEO";

    //=========状态定义=================|
    public static final String STATE_UNAVAILABLE = "UNAVAILABLE";

    public static final String STATE_UNKNOWN = "UNKNOWN";

    public static final String ACTION_PAUSE = "PAUSE";
    public static final String ACTION_DELETE = "DELETE";
    public static final String ACTION_LOGOUT = "LOGOUT";


    //===========业务错误码集合 ============|
    public static Set<String> BIZ_RETRY_ERRORS = new HashSet<String>() {
        {
            // Entries have the form UploadSettings.BIZ_ERROR_PREFIX followed by a code, for
            // example ERROR_BIZ_-417, and are filled by an anonymous HashSet subclass initializer.
            add("ERROR_BIZ_-417");
            add("ERROR_BIZ_-418");
            add("ERROR_BIZ_-303");
        }
    };

    //===========错误码对应的提示文案=============|
    private static final Map<String, String> ERROR_MESSAGES = new HashMap<String, String>() {
        {
            // Every business code above except CODE_GENERAL_ERROR has an entry here.
            put(CODE_JSON_PARSE_FAILED,"json解析失败");
            put(CODE_NO_NETWORK, "无网络");
            put(CODE_FILE_ERROR, "文件错误");
            put(CODE_MD5_FAILED, "MD5失败");
            put(CODE_OSS_CLIENT_ERROR, "ossclient错误");
            put(CODE_OSS_INIT_FAILED, "OssClient初始化失败");
            put(CODE_VIDEO_DURATION_ERROR, "视频时长错误");
            put(CODE_OSS_OBJECT_EMPTY, "oss_object为空");
        }
    };


    /**
     * Returns the message mapped to errorCode, or null when the code has no entry, for example
     * 1001, any unknown code or null.
     */
    public static final String getErrorMessage(String errorCode){
        return ERROR_MESSAGES.get(errorCode);
    }


}
