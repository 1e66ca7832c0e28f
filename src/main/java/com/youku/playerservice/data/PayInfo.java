package com.youku.playerservice.data;

import java.util.List;

/**
 * Pay state of a video, collected from the UPS pay, fee, show, user and trial nodes.
 */
public class PayInfo {
    public boolean play;
    public String oriprice;
    public String duration;
    public List<String> payType;
    public String showid;
    public String showname;
    public int paid;
    public String vip;
    public TrailInfo trail;

    public static class TrailInfo {
        public String type;
        public int time;
        public int episodes;
        public String trialStr;
    }
}
