// Stand-in for the Motu video player monitor SDK (com.alibaba.motu.videoplayermonitor.smoothSwitchStatistics): the measures of one report.
package com.alibaba.motu.videoplayermonitor.smoothSwitchStatistics;

import com.alibaba.motu.videoplayermonitor.MotuStatisticsBase;

public class SmoothSwitchStatisticsInfo extends MotuStatisticsBase {
}
