// Stand-in for the Motu video player monitor SDK (com.alibaba.motu.videoplayermonitor.errorStatistics): the measures of one report.
package com.alibaba.motu.videoplayermonitor.errorStatistics;

import com.alibaba.motu.videoplayermonitor.MotuStatisticsBase;

public class MotuRequestErrStatisticsInfo extends MotuStatisticsBase {
}
