// Stand-in for the Motu video player monitor SDK (com.alibaba.motu.videoplayermonitor.errorStatistics): the dimensions of one report.
package com.alibaba.motu.videoplayermonitor.errorStatistics;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;

public class MotuVideoPlayErrInfo extends MotuMediaBase {
    public String errorCode;
    public String errorMsg;
    public boolean isSuccess;
    public String cdnIP;
    public String playWay;
}
