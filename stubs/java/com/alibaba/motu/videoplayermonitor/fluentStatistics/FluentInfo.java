// Stand-in for the Motu video player monitor SDK (com.alibaba.motu.videoplayermonitor.fluentStatistics): the dimensions of one report.
package com.alibaba.motu.videoplayermonitor.fluentStatistics;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;

public class FluentInfo extends MotuMediaBase {
}
