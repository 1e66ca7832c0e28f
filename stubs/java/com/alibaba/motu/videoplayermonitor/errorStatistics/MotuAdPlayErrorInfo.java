// Stand-in for the Motu video player monitor SDK (com.alibaba.motu.videoplayermonitor.errorStatistics): the dimensions of one report.
package com.alibaba.motu.videoplayermonitor.errorStatistics;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;

public class MotuAdPlayErrorInfo extends MotuMediaBase {
    public String isVip;
    public String adType;
    public String adPhase;
    public String isReqAd;
    public String adErrorType;
    public String isOnline;
    public String adErrorCode;
}
