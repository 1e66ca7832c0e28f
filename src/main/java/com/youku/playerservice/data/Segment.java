package com.youku.playerservice.data;

import android.text.TextUtils;

/**
 * One media segment of a bit stream, as parsed from the UPS "segs" node.
 */
public class Segment {

    private String fileId;
    private long size;
    private int videoDuration;
    private int audioDuration;
    private String cdnUrl;
    private String rtmpUrl;
    private String[] cdnBackup;
    private int encryptFlag;

    public Segment(String fileId, long size, int videoDuration, int audioDuration, String cdnUrl,
            String rtmpUrl, boolean ad) {
        this.fileId = fileId;
        this.size = size;
        this.videoDuration = videoDuration;
        this.audioDuration = audioDuration;
        this.cdnUrl = cdnUrl;
        this.rtmpUrl = rtmpUrl;
    }

    /** In milliseconds: the video duration, or the audio one for an audio-only segment. */
    public int getDuration() {
        return videoDuration > 0 ? videoDuration : audioDuration;
    }

    public String getUrl() {
        return cdnUrl;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    /** The first non-empty backup CDN url, or null. */
    public String getBackupUrl() {
        if (cdnBackup != null) {
            for (String url : cdnBackup) {
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        }
        return null;
    }

    public String[] getCdnBackup() {
        return cdnBackup;
    }

    public void setCdnBackup(String[] cdnBackup) {
        this.cdnBackup = cdnBackup;
    }

    public long getSize() {
        return size;
    }

    public String getFileId() {
        return fileId;
    }

    public int getEncryptFlag() {
        return encryptFlag;
    }
}
