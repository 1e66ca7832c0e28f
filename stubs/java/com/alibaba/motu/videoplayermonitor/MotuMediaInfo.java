// Stand-in for the Motu video player monitor SDK (com.alibaba.motu.videoplayermonitor): the dimensions of one report.
package com.alibaba.motu.videoplayermonitor;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;

public class MotuMediaInfo extends MotuMediaBase {
    public double beforeDurationAdtype;
    public String playType;
    public com.alibaba.motu.videoplayermonitor.model.MotuVideoCode videoCode;
    public String playWay;
}
