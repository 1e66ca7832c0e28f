package com.youku.playerservice.statistics.report;

import android.content.Context;

import com.youku.player.log.PlayerLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a custom player event (page, event, source, duration and parameters) to the player's
 * VPM monitor under module "player".
 */
public class StatisticsReporter {

    private static final StatisticsReporter instance = new StatisticsReporter();

    public static StatisticsReporter getInstance() {
        return instance;
    }

    public void report(Context context, String page, String event, String source, long duration, Map<String, String> params) {
        Map<String, String> dimensions = new HashMap<>();
        if (params != null) {
            dimensions.putAll(params);
        }
        dimensions.put("page", page);
        dimensions.put("source", source);
        Map<String, Double> measures = new HashMap<>();
        measures.put("duration", (double) duration);
        PlayerLog.debug("StatisticsReporter", event + " " + dimensions);
        VpmMonitor.getInstance().commit("player", event, dimensions, measures);
    }
}
