package com.yunos.tvhelper.youku.dlna.biz.proj;

import com.youku.multiscreen.Client;
import com.yunos.tvhelper.support.api.SupportApi;
import com.yunos.tvhelper.youku.dlna.DlnaFixture;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaPlayerAttr;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaPlayerStat;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjExitReason;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjStat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DlnaProjMgrTest {
    /**
     * The query string already present makes the builder add its own parameters with & rather than
     * ?.
     */
    private static final String VIDEO = "http://127.0.0.1:8/media/v1.mp4?ccode=01&ts=1";

    private DlnaFixture f;
    private Client tv;
    /**
     * Events may arrive off the test thread, so the list shares one lock between callbacks and
     * reads.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * A set, so repeated notifications for one attribute count once.
     */
    private final Set<DlnaPlayerAttr> attrs = EnumSet.noneOf(DlnaPlayerAttr.class);
    private final DlnaPublic.ProjListener listener = new DlnaPublic.ProjListener() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onExit(DlnaProjExitReason reason) {
            events.add("exit " + reason);
        }

        @Override
        public void onProgress(int percent) {
            events.add("progress " + percent);
        }

        @Override
        public void onAttrChanged(DlnaPlayerAttr attr) {
            attrs.add(attr);
        }
    };

    @Before
    public void setUp() throws Exception {
        f = new DlnaFixture("Generic Maker");
        DlnaFixture.until(100, () -> DlnaApi.getBiz().getDevs().getDevices().size() == 1);
        tv = DlnaApi.getBiz().getDevs().getDevices().get(0);
        proj().addListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping before the listener is removed lets any exit event be delivered while it is
        // still registered.
        proj().stop();
        proj().removeListener(listener);
        f.shutdown();
    }

    private static DlnaPublic.ProjPlayer proj() {
        return DlnaApi.getBiz().getProj();
    }

    /** The request as the player's DLNA operator builds it. */
    private DlnaPublic.DlnaProjRequest request(DlnaPublic.DlnaProjMode mode, int durationMs, int startPosMs) {
        return new DlnaPublic.DlnaProjRequestBuilder()
                .setClient(tv)
                .setUrl(VIDEO)
                .setDeviceName("A walk & a park")
                .setMode(mode)
                .setTitle("XMTAwMDAwMDAx")
                .setDuration(durationMs)
                .setStartPos(startPosMs)
                .setTag("hd2")
                .build();
    }

    private void projectAndWaitPlaying(DlnaPublic.DlnaProjRequest req) throws Exception {
        proj().startProjection(req);
        DlnaFixture.until(100, () -> proj().getProjStat() == DlnaProjStat.PLAYING
                && proj().getPlayerStat() == DlnaPlayerStat.PLAYING);
    }

    @Test
    public void projectedVideoReachesTheTvWhichPlaysItFromTheStartPosition() throws Exception {
        DlnaPublic.DlnaProjRequest req = request(DlnaPublic.DlnaProjMode.NORMAL_2, 600000, 30000);
        // build() appends a tpseq parameter to the URL, so the TV must receive req.url, not VIDEO.
        assertTrue(req.url.startsWith(VIDEO + "&tpseq="));

        projectAndWaitPlaying(req);
        assertEquals("PLAYING", f.tv.getState());
        assertEquals(req.url, f.tv.getUri());
        // checked, then set with its DIDL-Lite item and played; no stop before it
        assertEquals(Arrays.asList("GetTransportInfo", "SetAVTransportURI", "Play"), f.tv.actions().subList(0, 3));
        String didl = f.tv.getMetadata();
        assertTrue(didl, didl.startsWith("<DIDL-Lite"));
        assertTrue(didl, didl.contains("<dc:title>A walk &amp; a park</dc:title>"));
        // In XML the URL's & must appear as &amp;, hence the replace.
        assertTrue(didl, didl.contains("protocolInfo=\"http-get:*:video/mp4:*;DLNA.ORG_OP=01;DLNA.ORG_FLAGS=01700000000000000000000000000000\">"
                + req.url.replace("&", "&amp;") + "</res>"));
        // progress 0 follows start once playback is confirmed, with no error.
        assertEquals(Arrays.asList("start", "progress 0"), events);

        // once it plays and has a position, the TV is sent to the start position
        DlnaFixture.until(100, () -> f.tv.getPositionMs() >= 30000);
        assertTrue(f.tv.actions().contains("Seek"));
    }

    @Test
    public void brandedPreStopStopsTheTvFirstAndARefusedStartIsRetried() throws Exception {
        Map<String, String> cfg = new HashMap<>();
        cfg.put("branding_pre_stop", "{\"devices\":[{\"manufacturer\":\"generic.*\",\"buckets\":[[0]]}],\"urls\":[\"true\"]}");
        cfg.put("branding_url_dlnaopt", "{\"devices\":[{\"uuid\":\"" + tv.getDeviceUuid() + "\",\"buckets\":[[1,0,99]]}],\"urls\":[\"x\",\"yk1\"]}");
        // The configuration must be in place before the request is built, because build() decides
        // the URL parameters.
        SupportApi.getSupportBiz().getOrangeService().getOrangeConfig().onConfigChanged(cfg);
        // A single refusal with error 716 is used to check that the set-URI call is retried once.
        f.tv.rejectNext("SetAVTransportURI", 716);

        DlnaPublic.DlnaProjRequest req = request(DlnaPublic.DlnaProjMode.NORMAL_2, 600000, 0);
        // The uuid-keyed rule is expected to select the yk1 entry, which appears as dlnaopt=yk1
        // ahead of tpseq.
        assertTrue(req.url, req.url.startsWith(VIDEO + "&dlnaopt=yk1&tpseq="));
        projectAndWaitPlaying(req);
        // The pre-stop rule for this manufacturer puts a Stop first, then the set-URI call appears
        // twice because of the retry.
        assertEquals(Arrays.asList("Stop", "GetTransportInfo", "SetAVTransportURI", "SetAVTransportURI", "Play"),
                f.tv.actions().subList(0, 5));
        assertEquals(req.url, f.tv.getUri());
    }

    @Test
    public void startRefusedTwiceEndsTheRequestWithTheTvsError() throws Exception {
        f.tv.rejectNext("SetAVTransportURI", 716);
        f.tv.rejectNext("SetAVTransportURI", 716);
        proj().startProjection(request(DlnaPublic.DlnaProjMode.NORMAL_2, 600000, 0));
        DlnaFixture.until(100, () -> proj().getProjStat() == DlnaProjStat.IDLE);
        // After two refusals the request ends, and the progress event carries the TV's error code
        // 716.
        assertEquals(Arrays.asList("start", "progress 716"), events);
        // No Play is sent after the second refusal.
        assertEquals(Arrays.asList("GetTransportInfo", "SetAVTransportURI", "SetAVTransportURI"), f.tv.actions());
    }

    @Test
    public void unreachableTvFailsTheRequest() throws Exception {
        f.tv.stop();
        proj().startProjection(request(DlnaPublic.DlnaProjMode.NORMAL_2, 600000, 0));
        DlnaFixture.until(100, () -> proj().getProjStat() == DlnaProjStat.IDLE);
        // With the renderer down the request fails, and the progress event is expected to carry
        // 10000.
        assertEquals(Arrays.asList("start", "progress 10000"), events);
        f.tv.start();
    }

    @Test
    public void stateVolumeUriAndPositionArePolled() throws Exception {
        DlnaPublic.DlnaProjRequest req = request(DlnaPublic.DlnaProjMode.NORMAL_2, 600000, 0);
        projectAndWaitPlaying(req);
        // Waits until a position is known and four distinct attributes have been reported.
        DlnaFixture.until(100, () -> proj().getPosition() > 0 && attrs.size() == 4);
        assertEquals(req.url, proj().getUri());
        // The phone's position comes from a poll, so it can lag but never run ahead of the TV's.
        assertTrue(proj().getPosition() <= f.tv.getPositionMs());

        // paused with the TV's own remote
        f.tv.pause();
        DlnaFixture.until(100, () -> proj().getPlayerStat() == DlnaPlayerStat.PAUSED_PLAYBACK);
    }

    @Test
    public void seekVolumePauseResumeAndStopReachTheTv() throws Exception {
        projectAndWaitPlaying(request(DlnaPublic.DlnaProjMode.NORMAL_2, 600000, 0));

        proj().seekTo(60000);
        DlnaFixture.until(100, () -> f.tv.getPositionMs() >= 60000);
        // no further than 5 s before the end
        proj().seekTo(700000);
        DlnaFixture.until(100, () -> f.tv.getPositionMs() >= 595000);
        assertTrue(f.tv.getPositionMs() < 600000);

        proj().setVolume(30);
        DlnaFixture.until(100, () -> 30 == f.tv.getVolume());

        proj().pause();
        DlnaFixture.until(100, () -> proj().getPlayerStat() == DlnaPlayerStat.PAUSED_PLAYBACK);
        assertEquals("PAUSED_PLAYBACK", f.tv.getState());

        proj().resume();
        DlnaFixture.until(100, () -> "PLAYING".equals(f.tv.getState()));

        proj().stop();
        assertEquals(DlnaProjStat.IDLE, proj().getProjStat());
        DlnaFixture.until(100, () -> "STOPPED".equals(f.tv.getState()));
        // A stop asked for by the phone ends with STOP_REQ as the last event.
        assertEquals("exit STOP_REQ", events.get(events.size() - 1));
    }

    @Test
    public void sessionEndsOnStopAtTheTvOnKickoutAndOnWifiLoss() throws Exception {
        // stopped with the TV's own remote, and it stays stopped
        projectAndWaitPlaying(request(DlnaPublic.DlnaProjMode.NORMAL_2, 600000, 0));
        f.tv.stopPlayback();
        // the 80 s count starts when the phone's poll sees the stop, which the clock may outrun
        DlnaFixture.until(100, () -> proj().getPlayerStat() == DlnaPlayerStat.STOPPED);
        DlnaFixture.pass(60000);
        // 60 s is below 80 s, so the session still counts as playing.
        assertEquals(DlnaProjStat.PLAYING, proj().getProjStat());
        DlnaFixture.pass(21000);
        // After 81 s in all the session ends as terminated by the player.
        assertEquals(DlnaProjStat.IDLE, proj().getProjStat());
        assertEquals("exit PLAYER_TERMINATE", events.get(events.size() - 1));

        // another phone projects to the TV
        DlnaPublic.DlnaProjRequest req = request(DlnaPublic.DlnaProjMode.NORMAL_2, 600000, 0);
        projectAndWaitPlaying(req);
        DlnaFixture.until(100, () -> req.url.equals(proj().getUri()));
        // A different URI on the TV means another sender took over, which ends the session as a
        // kickout.
        f.tv.setUri("http://127.0.0.1:9/other.mp4", "");
        DlnaFixture.until(100, () -> proj().getProjStat() == DlnaProjStat.IDLE);
        assertEquals("exit PLAYER_KICKOUT", events.get(events.size() - 1));

        projectAndWaitPlaying(request(DlnaPublic.DlnaProjMode.NORMAL_2, 600000, 0));
        f.setWifi(null, null);
        // setWifi idles the looper, so the session is already idle when it returns.
        assertEquals(DlnaProjStat.IDLE, proj().getProjStat());
        assertEquals("exit NO_WIFI", events.get(events.size() - 1));
    }

    @Test
    public void playedToTheEndCompletes() throws Exception {
        // A short media length lets the renderer reach the end within the test.
        f.tv.setMediaDurationMs(10000);
        projectAndWaitPlaying(request(DlnaPublic.DlnaProjMode.NORMAL_2, 10000, 0));
        // sent near the end with the TV's own remote
        f.tv.seek(8500);
        DlnaFixture.until(100, () -> "STOPPED".equals(f.tv.getState()));
        DlnaFixture.until(100, () -> proj().getPlayerStat() == DlnaPlayerStat.STOPPED);
        DlnaFixture.pass(81000);
        // The same wait as after a mid-video stop, but ending at the end of the media reports
        // PLAYER_COMPLETE.
        assertEquals("exit PLAYER_COMPLETE", events.get(events.size() - 1));
    }
}
