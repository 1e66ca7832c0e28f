// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the after-video node.
package com.youku.upsplayer.module;

public class AfterVideoInfo {
    public AfterStream[] stream;

    public static class AfterStream {
        public String stream_type;
        public PreVideoSegs[] segs;
    }
}
