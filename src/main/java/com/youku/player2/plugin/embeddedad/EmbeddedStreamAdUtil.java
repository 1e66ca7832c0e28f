/*
 * Static helpers that query embedded stream ad state through synchronous requests on the player
 * event bus. Each one builds an Event, sends it with any parameters, and uses the response body
 * only when the code is 200. Otherwise, or if anything throws, it returns a default. The event is
 * released in finally on every path.
 */
package com.youku.player2.plugin.embeddedad;

import android.util.Log;

import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.kubus.Response;

import java.util.HashMap;

public class EmbeddedStreamAdUtil {

    private static final String TAG = "EmbeddedStreamAdUtil";

    /**
     * 是否当前播放的正内嵌流广告
     */
    public static boolean isPlayingEmbeddedStreamAd(EventBus eventBus, int currentPosition) {
        Event event = new Event("kubus://player/request/is_playing_embedded_stream_ad");
        HashMap<String, Object> data = new HashMap<>();
        data.put("currentPosition", currentPosition);
        boolean result = false;
        try {
            Response response = eventBus.request(event, data);
            // A null body throws on the boolean unboxing and falls into the catch, giving false.
            if(response.code == 200) {
                result = (boolean) response.body;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            eventBus.release(event);
        }

        return result;
    }

    /**
     * 插入内嵌流广告后，通过视频播放位置计算真正的位置
     */
    public static int getRealPosition(EventBus eventBus, int currentPosition, boolean ignoreEmbedStreamAd) {
        Event event = new Event("kubus://player/request/get_real_position");
        HashMap<String, Object> data = new HashMap<>();
        data.put("currentPosition", currentPosition);
        // The ignoreEmbedStreamAd value is sent under the key is_embedded_stream_ad.
        data.put("is_embedded_stream_ad", ignoreEmbedStreamAd);
        // The default is the input unchanged: 30000 stays 30000 when no handler answers with code
        // 200.
        int realPosition = currentPosition;
        try {
            Response response  = eventBus.request(event, data);
            if(response.code == 200) {
                realPosition = (int) response.body;
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            eventBus.release(event);
        }
        return realPosition;
    }


    public static int getAdvNumber(EventBus eventBus) {
        Event event = new Event("kubus://player/request/get_adv_number");
        // Falls back to 0 when the request fails or answers with a code other than 200.
        int fixNum = 0;
        try {
            Response response  = eventBus.request(event);
            if(response.code == 200) {
                fixNum = (int) response.body;
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            eventBus.release(event);
        }
        return fixNum;
    }
}
