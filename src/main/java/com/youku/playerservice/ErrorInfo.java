package com.youku.playerservice;

/**
 * A player error or info report handed along the error and info callback chains: the what and
 * extra codes of the media player.
 */
public class ErrorInfo {
    public final int what;
    public final int extra;

    public ErrorInfo(int what, int extra) {
        this.what = what;
        this.extra = extra;
    }
}
