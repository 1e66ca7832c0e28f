// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the "data" node of
// /ups/get.json.
package com.youku.upsplayer.module;

public class VideoInfo {
    private Controller controller;
    private Video video;
    private Stream[] stream;
    private Dvd dvd;
    private Pay pay;
    private Fee fee;
    private Show show;
    private User user;
    private Trial trial;
    private Subtitle[] subtitles;
    private Master[] master;
    private PreVideoInfo preVideo;
    private AfterVideoInfo afterVideo;
    private Playlog playlog;
    private Ups ups;
    private PlayError error;
    private String ad;
    private VipPayInfo vip_pay_info;
    private SceneContent sceneContent;

    public Controller getController() { return controller; }
    public Video getVideo() { return video; }
    public Stream[] getStream() { return stream; }
    public Dvd getDvd() { return dvd; }
    public Pay getPay() { return pay; }
    public Fee getFee() { return fee; }
    public Show getShow() { return show; }
    public User getUser() { return user; }
    public Trial getTrial() { return trial; }
    public Subtitle[] getSubtitles() { return subtitles; }
    public Master[] getMaster() { return master; }
    public PreVideoInfo getPreVideoStream() { return preVideo; }
    public void setPreVideoStream(PreVideoInfo preVideo) { this.preVideo = preVideo; }
    public AfterVideoInfo getAfterVideoStream() { return afterVideo; }
    public void setAfterVideoStream(AfterVideoInfo afterVideo) { this.afterVideo = afterVideo; }
    public Playlog getPlaylog() { return playlog; }
    public Ups getUps() { return ups; }
    public PlayError getError() { return error; }
    public String getAd() { return ad; }
    public VipPayInfo getVip_pay_info() { return vip_pay_info; }
    public void setVip_pay_info(VipPayInfo info) { this.vip_pay_info = info; }
    public SceneContent getSceneContent() { return sceneContent; }
}
