/*
 * Wraps a PlayerVideoInfo and reads show details, DRM state and stream URLs from its VideoInfo,
 * and sorts that info's DVD points into ad, cut and other lists alongside its audio languages. The
 * lists are filled only by the PlayerVideoInfo constructor, and only when video info is already
 * present. The vid and no-argument constructors leave them empty. getStreamUrl matches streams
 * against the current language code and the requested quality. Quality and tag are values held for
 * callers and are not read by any other method here.
 */
package com.youku.player2.videoinfo;

import android.text.TextUtils;

import com.youku.player.log.PlayerLog;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.data.StreamFormats;
import com.youku.upsplayer.module.Dvd.AudioLang;
import com.youku.upsplayer.module.Dvd;
import com.youku.upsplayer.module.Dvd.Point;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.VideoInfo;

import java.util.ArrayList;

@Deprecated
public class VideoInfoHelper {

    private final PlayerVideoInfo videoData;
    private ArrayList<AudioLang> audioLanguages = new ArrayList<AudioLang>();
    private ArrayList<Point> otherPoints = new ArrayList<Point>();
    private ArrayList<Point> adPoints = new ArrayList<Point>();
    private ArrayList<Point> cutPoints = new ArrayList<Point>();
    private int quality;
    private String tag = "";

    public VideoInfoHelper(PlayerVideoInfo videoData) {
        this.videoData = videoData;
        // Without video info at construction time, nothing is parsed and the lists stay empty.
        if (getVideoData().getVideoInfo() != null) parseVideoInfo(getVideoData().getVideoInfo());
    }

    /**
     * @see #VideoInfoHelper(PlayerVideoInfo)
     */
    @Deprecated
    public VideoInfoHelper(String vid) {
        videoData = new PlayerVideoInfo(vid);
    }

    /**
     * @see #VideoInfoHelper(PlayerVideoInfo)
     */
    @Deprecated
    public VideoInfoHelper() {
        videoData = new PlayerVideoInfo();
    }

    public PlayerVideoInfo getVideoData() {
        return videoData;
    }

    private synchronized void parseVideoInfo(VideoInfo vi) {
        parseDvd(vi.getDvd());
    }

    private void parseDvd(Dvd dvd) {
        if (dvd != null) {
            AudioLang[] audioLang = dvd.audiolang;
            Point[] point = dvd.point;
            if (audioLang != null)
                for (int i = 0; i < audioLang.length; i++)
                    audioLanguages.add(audioLang[i]);
            if (point != null) {
                // Each point is copied into a new Point rather than stored as is. al is copied
                // only when non-empty, so an empty source al leaves the copy's default.
                for (int i = 0; i < point.length; i++) {
                    Point p = new Point();
                    p.start = (point[i].start);
                    p.ctype = (point[i].ctype);
                    p.title = (point[i].title);
                    p.desc = (point[i].desc);
                    if (!TextUtils.isEmpty(point[i].al)) {
                        p.al = (point[i].al);
                    }
                    p.cut_vid = (point[i].cut_vid);
                    // Points with a null or empty ctype go into no list at all.
                    if (!TextUtils.isEmpty(p.ctype)) {
                        // The match is case-sensitive: standard or contentad go to adPoints, cut
                        // goes to cutPoints, and any other non-empty type goes to otherPoints.
                        if (p.ctype.equals("standard") || p.ctype.equals("contentad"))
                            adPoints.add(p);
                        else if (p.ctype.equals("cut"))
                            cutPoints.add(p);
                        else
                            otherPoints.add(p);
                    }
                }
            }
        }
    }

    public String getRegisterNum() {
        // Returns null when either the video info or its show is missing.
        if (videoData.getVideoInfo() != null && videoData.getVideoInfo().getShow() != null)
            return videoData.getVideoInfo().getShow().youku_register_num;
        else
            return null;
    }

    public String getLicenseNum() {
        if (videoData.getVideoInfo() != null && videoData.getVideoInfo().getShow() != null)
            return videoData.getVideoInfo().getShow().license_num;
        else
            return null;
    }

    public boolean hasEncryption() {
        boolean ret = false;
        {
            // A null key or the exact string none gives false, and any other value gives true.
            String drm_key = videoData.getDrmKey();
            // Only the exact string none means unencrypted; a null DRM key also gives false.
            if (drm_key != null && !drm_key.equals("none"))//除none外的串
                ret = true;
        }
        return ret;
    }

    public boolean isExclusive() {
        // Returns false when either the video info or its show is missing.
        if (videoData.getVideoInfo() != null && videoData.getVideoInfo().getShow() != null)
            return videoData.getVideoInfo().getShow().exclusive;
        else
            return false;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the URL of the first stream in the current language whose format quality equals the
     * requested one. Failing that, it returns the stream with the smallest QualityLevel weight
     * distance, and the earlier stream wins a tie. For example, with a request of weight 3 and
     * streams of weights 1 and 4, the distances are 2 and 1, so the second stream is picked. An
     * empty string is returned when there are no streams, no language match, or nothing closer
     * than MAX_QUALITY_DISTANCE.
     */
    public String getStreamUrl(int quality) {
        String url = "";
        int bestDistance = PlayerVideoInfo.MAX_QUALITY_DISTANCE;
        if (videoData.getVideoInfo() != null && videoData.getVideoInfo().getStream() != null && videoData.getVideoInfo().getStream().length != 0) {
            String currentLang = videoData.getCurrentLanguageCode();
            PlayerLog.debug("YoukuVideoInfo", "quality:" + quality);
            PlayerLog.debug("YoukuVideoInfo", "getCurrentLanguageCode:" + videoData.getCurrentLanguageCode());
            for (Stream s : videoData.getVideoInfo().getStream()) {
                StreamFormats.StreamFormat sf = StreamFormats.fromStreamType(s.stream_type);
                // Streams whose type has no known format, or whose audio_lang is null, are
                // skipped.
                if (sf != null && s.audio_lang != null && s.audio_lang.equalsIgnoreCase(currentLang)) {
                    if (sf.quality == quality) return s.m3u8_url;
                    int distance = Math.abs(PlayerVideoInfo.QualityLevel.forCode(sf.quality).weight - PlayerVideoInfo.QualityLevel.forCode(quality).weight);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        url = s.m3u8_url;
                    }
                }
            }
            return url;
        } else
            return url;
    }


    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

}
