// Stand-in for the mtop SDK's data helper (mtopsdk.mtop.util.ReflectUtil): the map-to-data-JSON
// conversion YouKuTLogUploader calls.
package mtopsdk.mtop.util;

import org.json.JSONObject;

import java.util.Map;

public class ReflectUtil {

    public static String converMapToDataStr(Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    try {
                        json.put(e.getKey(), e.getValue());
                    } catch (org.json.JSONException ignored) {
                    }
                }
            }
        }
        return json.toString();
    }
}
