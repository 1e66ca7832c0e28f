// Stand-in for the UPS SDK's play request (com.youku.upsplayer.request.PlayVideoInfo): the fields
// VideoUrlRequester fills; UpsClient sends every non-null public field as a query parameter.
package com.youku.upsplayer.request;

public class PlayVideoInfo extends UpsRequest {
    public int playMode;
    public boolean fallback;
    public String definition;
    public String domain;
    public String alternateVid;
    public String sourceUrl;
    public String extraParams;
    public String audioLang;
    public int network;
    public String flagCode;
    public String startOffset;
    public String utdid;
    public String requestFlag;
    public String streamFlag;
    public String mediaTypes;
    public String h265;
    public String formatCode;
    public String streamType;
    public String loadType;
    public String brand;
    public String showId;
    public String userId;
    public String playlistId;
    public String yktk;
    public String stoken;
    public String ptoken;
    public String encryptRClient;
    public String keyIndex;
    public String displayMode;
    public String dolbyStreamTypes;
    public String playbackUrl;
}
