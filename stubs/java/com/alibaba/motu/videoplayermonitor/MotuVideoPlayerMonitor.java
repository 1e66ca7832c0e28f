// Stand-in for the Motu video player monitor SDK (com.alibaba.motu.videoplayermonitor): records
// each committed report (point name, dimensions, measures) in COMMITS.
package com.alibaba.motu.videoplayermonitor;

import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrorInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuRequestErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuRequestErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.fluentStatistics.FluentInfo;
import com.alibaba.motu.videoplayermonitor.fluentStatistics.FluentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.impairmentStatistics.ImpairmentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.alibaba.motu.videoplayermonitor.smoothSwitchStatistics.SmoothSwitchStatisticsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MotuVideoPlayerMonitor {

    public static class Commit {
        public final String point;
        public final Map<String, String> dimensions;
        public final Map<String, Double> measures;

        Commit(String point, Map<String, String> dimensions, Map<String, Double> measures) {
            this.point = point;
            this.dimensions = dimensions;
            this.measures = measures;
        }
    }

    /**
     * The public Motu monitor exposes no such list: here every commit method adds to it instead of
     * reporting anywhere, and it is guarded only by its own lock inside record, so a reader
     * iterating it should synchronize on it as well.
     */
    public static final List<Commit> COMMITS = new ArrayList<>();

    private static void record(String point, MotuMediaBase info, MotuStatisticsBase stats) {
        synchronized (COMMITS) {
            COMMITS.add(new Commit(point, info.toMap(), stats.toMap()));
        }
    }

    public static void commitAdPlayErrinfoStatistics(MotuAdPlayErrorInfo info, MotuAdPlayErrStatisticsInfo stats) {
        record("adPlay", info, stats);
    }

    public static void commitRequestErrInfoStatistics(MotuRequestErrInfo info, MotuRequestErrStatisticsInfo stats) {
        record("requestErr", info, stats);
    }

    public static void commitPlayErrInfoStatistics(MotuVideoPlayErrInfo info, MotuVideoPlayErrStatisticsInfo stats, Boolean playing) {
        record(Boolean.TRUE.equals(playing) ? "playingErr" : "beforePlayErr", info, stats);
    }

    public static void commitImpairmentStatistic(MotuMediaBase info, ImpairmentStatisticsInfo stats) {
        record("impairment", info, stats);
    }

    public static void commitFluentStatistic(FluentInfo info, FluentStatisticsInfo stats) {
        record("fluent", info, stats);
    }

    public static void commitSmoothSwitchStatistics(MotuMediaBase info, SmoothSwitchStatisticsInfo stats) {
        record("smoothSwitch", info, stats);
    }

    public static void commitPlayKeyStatistics(MotuMediaBase info, MotuStatisticsInfo stats) {
        record("playKey", info, stats);
    }
}
