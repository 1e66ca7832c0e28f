package com.youku.playerservice.statistics.report;

import com.youku.player.log.PlayerLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The player's own VPM monitor, used where the Motu monitor is absent and for the events that have
 * no Motu point. An event is registered once with its dimension and measure names; its commits
 * keep only those names. Events committed without registration keep every value.
 */
public class VpmMonitor {

    private static final String TAG = "VpmMonitor";
    private static final int MAX_RECORDS = 500;
    private static final boolean motuAvailable;

    static {
        boolean found;
        try {
            Class.forName("com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor");
            found = true;
        } catch (ClassNotFoundException e) {
            found = false;
        }
        motuAvailable = found;
    }

    /** One committed event. */
    public static class Record {
        public final String module;
        public final String event;
        public final Map<String, String> dimensions;
        public final Map<String, Double> measures;

        Record(String module, String event, Map<String, String> dimensions, Map<String, Double> measures) {
            this.module = module;
            this.event = event;
            this.dimensions = dimensions;
            this.measures = measures;
        }
    }

    private static class Schema {
        Set<String> measures;
        Set<String> dimensions;
    }

    private static final VpmMonitor instance = new VpmMonitor();

    private final Map<String, Schema> schemas = new HashMap<>();
    private final List<Record> records = new ArrayList<>();

    public static VpmMonitor getInstance() {
        return instance;
    }

    /** True when the Motu video player monitor is present to take the reports. */
    public static boolean useMotuMonitor() {
        return motuAvailable;
    }

    public synchronized void register(String module, String event, Set<String> measures, Set<String> dimensions) {
        Schema schema = new Schema();
        schema.measures = measures;
        schema.dimensions = dimensions;
        schemas.put(module + "/" + event, schema);
        PlayerLog.debug(TAG, "register " + module + "/" + event + " dims=" + dimensions + " measures=" + measures);
    }

    public synchronized void commit(String module, String event, Map<String, String> dimensions, Map<String, Double> measures) {
        Schema schema = schemas.get(module + "/" + event);
        Map<String, String> dims = new LinkedHashMap<>();
        Map<String, Double> meas = new LinkedHashMap<>();
        if (dimensions != null) {
            for (Map.Entry<String, String> e : dimensions.entrySet()) {
                if (schema == null || schema.dimensions.contains(e.getKey())) {
                    dims.put(e.getKey(), e.getValue());
                }
            }
        }
        if (measures != null) {
            for (Map.Entry<String, Double> e : measures.entrySet()) {
                if (schema == null || schema.measures.contains(e.getKey())) {
                    meas.put(e.getKey(), e.getValue());
                }
            }
        }
        records.add(new Record(module, event, dims, meas));
        if (records.size() > MAX_RECORDS) {
            records.remove(0);
        }
        PlayerLog.debug(TAG, "commit " + module + "/" + event + " " + dims + " " + meas);
    }

    /** The kept commits, oldest first. */
    public synchronized List<Record> getRecords() {
        return Collections.unmodifiableList(new ArrayList<>(records));
    }
}
