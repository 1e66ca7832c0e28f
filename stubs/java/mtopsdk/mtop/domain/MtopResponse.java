// Stand-in for the mtop SDK's response (mtopsdk.mtop.domain.MtopResponse). Holds the HTTP code,
// headers and body of the gateway's answer and reads the mtop envelope
// {"ret":["CODE::message"], "data":{...}} from the body. Transport failures carry a negative
// response code and an ANDROID_SYS_* ret code.
package mtopsdk.mtop.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class MtopResponse {
    public static final String SUCCESS = "SUCCESS";
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String NO_NETWORK = "ANDROID_SYS_NO_NETWORK";
    public static final String PARSE_ERROR = "ANDROID_SYS_JSONDATA_PARSE_ERROR";

    private final String api;
    private final String v;
    private final int responseCode;
    private final Map<String, List<String>> headerFields;
    private final byte[] bytedata;
    private String retCode;
    private String retMsg;
    private JSONObject dataJsonObject;

    /** An answer read from the gateway. */
    public MtopResponse(String api, String v, int responseCode, Map<String, List<String>> headerFields, byte[] bytedata) {
        this.api = api;
        this.v = v;
        this.responseCode = responseCode;
        this.headerFields = headerFields;
        this.bytedata = bytedata;
        parse();
    }

    /** A call that got no answer. */
    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this(api, v, -1, null, null);
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    private void parse() {
        if (bytedata == null || bytedata.length == 0) {
            return;
        }
        try {
            JSONObject root = new JSONObject(new String(bytedata, StandardCharsets.UTF_8));
            JSONArray ret = root.optJSONArray("ret");
            String first = ret != null && ret.length() > 0 ? ret.getString(0) : "";
            int sep = first.indexOf("::");
            retCode = sep >= 0 ? first.substring(0, sep) : first;
            retMsg = sep >= 0 ? first.substring(sep + 2) : "";
            dataJsonObject = root.optJSONObject("data");
        } catch (Exception e) {
            if (responseCode >= 200 && responseCode < 300) {
                retCode = PARSE_ERROR;
                retMsg = String.valueOf(e.getMessage());
            } else {
                retCode = NETWORK_ERROR;
                retMsg = "HTTP " + responseCode;
            }
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    /** The whole body of the answer (the envelope), or null when none came. */
    public byte[] getBytedata() {
        return bytedata;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /** The envelope's "data" object, or null. */
    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode);
    }

    public boolean isNetworkError() {
        return NETWORK_ERROR.equals(retCode) || (retCode == null && responseCode != 200);
    }

    public boolean isNoNetwork() {
        return NO_NETWORK.equals(retCode);
    }

    public boolean isMtopSdkError() {
        return retCode != null && retCode.startsWith("ANDROID_SYS_");
    }

    public boolean isMtopServerError() {
        return retCode != null && retCode.startsWith("FAIL_SYS_");
    }

    public boolean isApiLockedResult() {
        return "FAIL_SYS_API_LOCKED".equals(retCode) || responseCode == 420;
    }

    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode);
    }

    public boolean isExpiredRequest() {
        return "FAIL_SYS_REQUEST_EXPIRED".equals(retCode);
    }

    public boolean is41XResult() {
        return responseCode >= 410 && responseCode < 420;
    }

    /** Errors of the transport, the SDK or the gateway itself rather than of the API. */
    public boolean isSystemError() {
        return isNetworkError() || isNoNetwork() || isMtopSdkError() || isMtopServerError()
                || is41XResult() || isApiLockedResult();
    }

    @Override
    public String toString() {
        return "MtopResponse [api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + ", data=" + dataJsonObject + "]";
    }
}
