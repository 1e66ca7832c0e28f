// Stand-in for the Motu video player monitor SDK (com.alibaba.motu.videoplayermonitor): the measures of one report.
package com.alibaba.motu.videoplayermonitor;

import com.alibaba.motu.videoplayermonitor.MotuStatisticsBase;

public class MotuStatisticsInfo extends MotuStatisticsBase {
    public double avgVideoBitrate;
    public double bufferLatency;
    public double cdnUrlReqDuration;
    public double duration;
    public double impairmentDuration;
    public double impairmentFrequency;
    public double videoFrameRate;
    public double videoPlayDuration;
    public double videoFirstFrameDuration;
}
