// Stand-in for AppMonitor (com.alibaba.mtl.appmonitor.AppMonitor): record-only. Registrations,
// commits and alarms are logged and kept in memory; nothing is uploaded. Every point counts as
// sampled.
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppMonitor {
    private static final String TAG = "AppMonitor";

    /** One call that reached the stand-in: kind is "register", "commit" or "commitFail". */
    public static class Record {
        public final String kind;
        public final String module;
        public final String monitorPoint;
        public final Object first;
        public final Object second;

        Record(String kind, String module, String monitorPoint, Object first, Object second) {
            this.kind = kind;
            this.module = module;
            this.monitorPoint = monitorPoint;
            this.first = first;
            this.second = second;
        }

        @Override
        public String toString() {
            return kind + " " + module + "/" + monitorPoint + " " + first + " " + second;
        }
    }

    private static final List<Record> records = Collections.synchronizedList(new ArrayList<Record>());

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        record(new Record("register", module, monitorPoint, measures, dimensions));
    }

    /**
     * The public AppMonitor has no such accessor; this hands back a copy of the calls kept so far,
     * taken while holding the list's lock so it cannot race with a concurrent record.
     */
    public static List<Record> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    /**
     * The public AppMonitor has no such call either; it empties what getRecords returns.
     */
    public static void clearRecords() {
        records.clear();
    }

    private static void record(Record r) {
        Log.d(TAG, r.toString());
        records.add(r);
    }

    public static class Stat {
        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            record(new Record("commit", module, monitorPoint, dimensions, measures));
        }

        public static boolean checkSampled(String module, String monitorPoint) {
            return true;
        }
    }

    public static class Alarm {
        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            record(new Record("commitFail", module, monitorPoint, errorCode, errorMsg));
        }
    }
}
