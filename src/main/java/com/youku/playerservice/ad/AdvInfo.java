package com.youku.playerservice.ad;

/**
 * One ad of the UPS "ad" list: its position type AT, its video VID and its trueview marks EM.
 */
public class AdvInfo {
    public String AT;
    public String VID;
    public Em EM;

    /** Trueview marks: a skippable or a view-counted ad. */
    public static class Em {
        public Object SKIP;
        public Object VIEW;
    }
}
