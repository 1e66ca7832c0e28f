/*
 * Tests UtAnalyticsFacade and AnalyticsTracker by reading back what they hand to the UT tracker:
 * sent hits, next-page properties, page properties, page events and global properties. setUp
 * clears the default tracker, so each test sees only its own hits. The cases cover a custom event
 * followed by a click whose spm becomes the next page's source, a click with an empty control
 * name, a page session closed by pageDisAppear, and SDK start-up filling DeviceProfile and the
 * tracker's global properties.
 */
package com.youku.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.UTTracker;
import com.youku.analytics.data.DeviceProfile;
import com.youku.analytics.model.AnalyticsInfoImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

// Library code: run on a plain Application, without the app's start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtAnalyticsFacadeTest {

    private UTTracker tracker;

    @Before
    public void setUp() {
        tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.clear();
    }

    /** What the 3G tip sends: an exposure (customEvent 2201) and a click that the next page inherits. */
    @Test
    public void playerTipEventsReachUt() {
        HashMap<String, String> props = new HashMap<>();
        props.put("spm", "a2h08.playpage.3gtip.show");
        props.put("vid", "v1");
        // The event ID 2201 arrives in the hit's _event as the string "2201" and the name in
        // _arg1; extra props such as vid become fields of their own.
        UtAnalyticsFacade.customEvent("page_playpage", 2201, "3gtip_show", "", "", props);

        HashMap<String, String> track = new HashMap<>();
        track.put("spm", "a2h08.playpage.3gtip.play");
        track.put("utparam", "{\"abtest\":\"1\"}");
        // A click is sent with "control" as its _event and the control name in _arg1, keeping the
        // spm from the track map.
        AnalyticsTracker.controlClick("page_playpage", "3gtip_play", track);

        List<Map<String, String>> hits = tracker.getSentHits();
        assertEquals(2, hits.size());
        assertEquals("page_playpage", hits.get(0).get("_page"));
        assertEquals("2201", hits.get(0).get("_event"));
        assertEquals("3gtip_show", hits.get(0).get("_arg1"));
        assertEquals("v1", hits.get(0).get("vid"));
        assertEquals("control", hits.get(1).get("_event"));
        assertEquals("3gtip_play", hits.get(1).get("_arg1"));
        assertEquals("a2h08.playpage.3gtip.play", hits.get(1).get("spm"));

        // The click is the next page's source, and a page created then picks it up.
        assertEquals("a2h08.playpage.3gtip.play", tracker.getNextPageProperties().get("spm-url"));
        AnalyticsInfoImpl info = new AnalyticsInfoImpl();
        UtAnalyticsFacade.applyCreateArgs(info);
        assertEquals("a2h08.playpage.3gtip.play", info.spm);
        assertEquals("{\"abtest\":\"1\"}", info.utparam);
    }

    @Test
    public void emptyControlNameSendsNothing() {
        // An empty control name makes controlClick send no hit at all.
        UtAnalyticsFacade.controlClick("page_playpage", "", new HashMap<String, String>());
        assertTrue(tracker.getSentHits().isEmpty());
    }

    @Test
    public void pageSessionCarriesSpmCntAndUtparamCnt() {
        Activity page = Robolectric.buildActivity(Activity.class).get();
        HashMap<String, String> args = new HashMap<>();
        args.put("show_id", "s1");
        // startPageSession makes page_home the current page; its spm and args are checked on the
        // page's properties after the session ends.
        UtAnalyticsFacade.startPageSession(page, "page_home", "a2h08.home", args);
        assertEquals("page_home", UTPageHitHelper.getInstance().getCurrentPageName());

        UtAnalyticsFacade.pageDisAppear(page);

        Map<String, String> props = tracker.getPageProperties(page);
        assertEquals("a2h08.home", props.get("spm-cnt"));
        assertEquals("s1", props.get("show_id"));
        // No utparam was passed, yet utparam-cnt reads {"abtest":"0"}, and the last control args
        // keep the same value as utparam-url.
        assertEquals("{\"abtest\":\"0\"}", props.get("utparam-cnt"));
        assertEquals("{\"abtest\":\"0\"}", UtAnalyticsFacade.getLastControlArgs().get("utparam-url"));
        assertTrue(tracker.getPageEvents().contains("pageDisAppear:page_home"));
    }

    @Test
    public void startUpSetsDeviceProfileAndGlobalProperties() {
        Application app = RuntimeEnvironment.getApplication();
        // initSdk runs before initUtSdk, with the same pid in both.
        UtAnalyticsFacade.initSdk(app, "gardazo", "pid1");
        UtAnalyticsFacade.initUtSdk(app, app, false, "appkey", "channel", "pid1");

        String guid = UtAnalyticsFacade.getGuid(app);
        // The GUID is 32 characters long, and the same value is stored in DeviceProfile and in the
        // tracker's global "guid".
        assertEquals(32, guid.length());
        assertEquals(guid, DeviceProfile.guid);
        assertEquals("pid1", DeviceProfile.pid);
        assertEquals(guid, tracker.getGlobalProperty("guid"));
        assertEquals("pid1", tracker.getGlobalProperty("pid"));
        assertEquals(app, UTAnalytics.getInstance().getApplication());
        assertEquals("channel", UTAnalytics.getInstance().getAppApplication().getUTChannel());
        // The false passed to initUtSdk shows up as UT logging disabled.
        assertFalse(UTAnalytics.getInstance().getAppApplication().isUTLogEnable());
        // stopSession runs only after all the checks on the started session.
        UtAnalyticsFacade.stopSession();
    }
}
