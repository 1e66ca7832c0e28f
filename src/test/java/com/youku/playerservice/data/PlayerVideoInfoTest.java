package com.youku.playerservice.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.youku.player2.util.DefinitionListUtils;
import com.youku.player2.videoinfo.StreamData;
import com.youku.playerservice.DefaultDataSourceProcessor;
import com.youku.playerservice.PlayParams;
import com.youku.upsplayer.module.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the play flow rests on: which stream a quality selects, and the playlist text handed
 * to the media player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerVideoInfoTest {

    private static String stream(String type, String lang, int ms) {
        return "{\"stream_type\":\"" + type + "\",\"audio_lang\":\"" + lang + "\",\"milliseconds_video\":" + ms
                + ",\"segs\":[{\"fileid\":\"" + type + "0\",\"size\":100,\"total_milliseconds_video\":30000,"
                + "\"cdn_url\":\"http://cdn/" + type + "/0\"},{\"fileid\":\"" + type + "1\",\"size\":50,"
                + "\"total_milliseconds_video\":" + (ms - 30000) + ",\"cdn_url\":\"http://cdn/" + type + "/1\"}]}";
    }

    private static PlayerVideoInfo parse(int streamMode, String... streams) {
        String json = "{\"video\":{\"encodeid\":\"v1\",\"title\":\"t\",\"seconds\":45},"
                + "\"controller\":{\"stream_mode\":" + streamMode + "},\"stream\":[" + String.join(",", streams) + "]}";
        PlayerVideoInfo info = new PlayerVideoInfo(new PlayParams().setVideoId("v1"));
        info.updateVideoInfo(RuntimeEnvironment.getApplication(), JSON.parseObject(json, VideoInfo.class));
        return info;
    }

    @Test
    public void streamSelectionByQuality() {
        PlayerVideoInfo info = parse(3, stream("mp4hd2", "default", 45000), stream("mp4hd", "default", 45000),
                stream("flvhd", "default", 45000), stream("mp5hd2", "default", 45000), stream("flvhd", "en", 45000));
        Context context = RuntimeEnvironment.getApplication();

        // H.265 first; an H.264 stream with an H.265 twin of its quality is left out
        assertEquals(4, info.getBitStreams().size());
        assertTrue(info.getBitStreams().get(0).isH265());
        // the requested quality (1) picks the H.265 twin of mp4hd
        assertEquals(1, info.getSelectedQuality());
        assertTrue(info.getCurrentBitStream().isH265());
        // a missing quality picks the nearest: 4 (1080P) gives 0, 5 gives 2
        assertEquals(0, info.selectBitStream(context, 4, "default").getQuality());
        assertEquals(2, info.selectBitStream(context, 5, "default").getQuality());
        // only streams of the language; "en" has just quality 2
        BitStream english = info.selectBitStream(context, 0, "en");
        assertEquals("en", english.getLanguageCode());
        assertEquals(2, english.getQuality());
        // the device default (-1): stream mode 3 asks for 0, which the small test screen lowers to 2
        assertEquals(2, info.selectBitStream(context, -1, "default").getQuality());
    }

    @Test
    public void theQualityListKeepsEveryQualityOfTheCurrentLanguage() {
        // "en" lists flvhd first; the current stream is the default language's mp4hd
        PlayerVideoInfo info = parse(3, stream("flvhd", "en", 45000), stream("mp4hd", "default", 45000),
                stream("flvhd", "default", 45000));

        List<StreamData> list = DefinitionListUtils.buildDefinitionList(info);
        assertEquals(2, list.size());
        assertEquals(2, list.get(1).getQuality());
    }

    @Test
    public void playlistText() {
        PlayerVideoInfo info = parse(2, stream("mp4hd", "default", 45000));
        info.setPlayPosition(5000);

        String text = new DefaultDataSourceProcessor().processDataSource(info);

        assertEquals("#PLSEXTM3U\n#EXT-X-TARGETDURATION:45000\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n"
                + "#EXTINF:30000 START_TIME 5000 HD 1\nhttp://cdn/mp4hd/0\n"
                + "#EXTINF:15000\nhttp://cdn/mp4hd/1\n#EXT-X-ENDLIST\n", text);
    }
}
