// Stand-in for the Motu video player monitor SDK (com.alibaba.motu.videoplayermonitor.impairmentStatistics): the measures of one report.
package com.alibaba.motu.videoplayermonitor.impairmentStatistics;

import com.alibaba.motu.videoplayermonitor.MotuStatisticsBase;

public class ImpairmentStatisticsInfo extends MotuStatisticsBase {
    public double impairmentDuration;
    public double impairmentInterval;
}
