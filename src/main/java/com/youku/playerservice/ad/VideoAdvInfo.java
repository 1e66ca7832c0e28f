package com.youku.playerservice.ad;

import java.util.List;

/**
 * The parsed UPS "ad" text: the ad list VAL, the ad position P and an error code.
 */
public class VideoAdvInfo {
    public List<AdvInfo> VAL;
    public String P;
    public int errorCode;
}
