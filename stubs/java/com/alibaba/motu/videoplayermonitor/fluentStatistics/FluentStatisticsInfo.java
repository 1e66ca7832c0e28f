// Stand-in for the Motu video player monitor SDK (com.alibaba.motu.videoplayermonitor.fluentStatistics): the measures of one report.
package com.alibaba.motu.videoplayermonitor.fluentStatistics;

import com.alibaba.motu.videoplayermonitor.MotuStatisticsBase;

public class FluentStatisticsInfo extends MotuStatisticsBase {
}
