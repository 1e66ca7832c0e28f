/*
 * Static helpers shared by the statistics trackers: lenient number parsing that reports failures
 * instead of throwing, mapping of definition codes and decode flags to report values, bundle
 * lookups, and debug dumps of key/value maps through PlayerLog. The methods hold no state and can
 * be called in any order.
 */
package com.youku.playerservice.statistics;

import android.text.TextUtils;

import com.youku.player.log.PlayerLog;
import com.youku.playerservice.PlayParams;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.statistics.report.VpmReporter;

import java.util.Map;
import java.util.Set;

public class StatisticsUtils {
    /**
     * Any unparsable value, null included, yields 0 and reports a failure carrying the raw string.
     * For example, "12.5" gives 12.5 and "abc" gives 0.
     */
    public static double parseDoubleSafe(String value){
        double v = 0;
        try {
            v = Double.valueOf(value);
        }catch (Exception e){
            VpmReporter.commitFail("vpm","commitPlayErrInfoStatistics", "02",value);
        }
        return v;
    }

    public static boolean isLiveStream(PlayParams playParams) {
        // Reads the static play mode rather than the given params. Only mode "3" counts as live,
        // and VvTracker sends the result as isAuto.
        return "3".equals(PlayParams.getPlayMode());
    }

    public static String getDefinitionName(int definitionCode,String drmType){
        String definitionName;

        // Codes 0, 10 and 20 share one label, as do 1/11, 2/12 and 4/14/24. Code 99 takes its
        // label from drmType, and any other code gives "-1".
        switch (definitionCode) {
            case 0:
                definitionName = "超清";
                break;
            case 1:
                definitionName = "高清";
                break;
            case 2:
                definitionName = "标清";
                break;
            case 4:
                definitionName = "1080P";
                break;
            case 5:
                definitionName = "省流";
                break;
            case 10:
                definitionName = "超清";
                break;
            case 11:
                definitionName = "高清";
                break;
            case 12:
                definitionName = "标清";
                break;
            case 14:
                definitionName = "1080P";
                break;
            case 20:
                definitionName = "超清";
                break;
            case 24:
                definitionName = "1080P";
                break;
            case 99:
                definitionName = parseHdSegment(drmType);
                break;
            default:
                definitionName = "-1";
                break;
        }
        return definitionName;
    }

    private static String parseHdSegment(String str){
        String result = null;
        if (!TextUtils.isEmpty(str)) {
            // Returns the piece between the first and second "hd3v2"; for example, "xhd3v2abc"
            // gives "abc". An empty input, no separator, or nothing after it gives null, because
            // split drops trailing empty pieces.
            String[] resultMsg = str.split("hd3v2");
            if (resultMsg != null && resultMsg.length > 1) {
                result = resultMsg[1];
            }
        }
        return result;
    }


    public static String getDecodingTypeName(PlayerVideoInfo videoInfo) {
        String type = "";
        // Null info or a cleared fromCache flag gives SOFTWARE's ordinal as text; otherwise the
        // result is HARDWARE's ordinal.
        if (videoInfo == null || !videoInfo.isFromCache()) {
            type += DecodingType.SOFTWARE.ordinal();
        } else {
            type += DecodingType.HARDWARE.ordinal();
        }
        return type;
    }

    public static String getPlayerString(PlayParams playParams, String name, String defaultValue){
        // With null params the result is an empty string, not defaultValue.
        return playParams!=null?playParams.getBundle().getString(name,defaultValue):"";
    }


    public static <T> boolean logMap(String tag, Map<String,T> map) {
        // Returns false without logging if tag or map is null.
        if (tag == null || map == null) {
            return false;
        }

        StringBuffer sb = new StringBuffer();
        Set<Map.Entry<String,T>> entrys =  map.entrySet();
        for (Map.Entry<String,T> entry:entrys) {
            String key = entry.getKey();
            T value = entry.getValue();
            // Entries with a null key or value are left out of the dump.
            if (key == null || value == null) {
                continue;
            }
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");
        }
        System.out.println();
        PlayerLog.debug(tag, sb.toString());
        return true;
    }

    public static boolean logSection(String tag,String description,Map<String,String> paylodsMap,Map<String,Double> statisticsMap){
        // Nothing is logged, and false is returned, unless tag and both maps are non-null.
        if (tag == null || paylodsMap == null || statisticsMap == null) {
            return false;
        }
        PlayerLog.debug(tag, new StringBuffer()
            .append(" \n")
            .append("#################################开始 "+ description +" #####################################")
            .append("\n")
            .append(mapToString(paylodsMap))
            .append(mapToString(statisticsMap))
            .append("##################################结束 "+ description +" ####################################")
            .append(" \n").toString());
        return true;
    }



    /**
     * map must be non-null. Entries with null keys are skipped, while null values print as "null",
     * unlike logMap, which drops them.
     */
    public static <T> String mapToString(Map<String,T> map) {

        StringBuffer sb = new StringBuffer();
        Set<Map.Entry<String,T>> entrys =  map.entrySet();
        for (Map.Entry<String,T> entry:entrys) {
            String key = entry.getKey();
            T value = entry.getValue();
            if (key == null) {
                continue;
            }
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");
        }
        return sb.toString();
    }
}
