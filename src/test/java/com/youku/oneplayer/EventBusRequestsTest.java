/*
 * Tests EventBusRequests.request2 on a PlayerContext's event bus. A request no subscriber answers
 * returns null and leaves the event consumed, while an answered one returns the value passed to
 * response. Faulty runs first at priority 5 and throws, and the WidthAnswer handler inherited by
 * InheritedAnswer still answers, once. After unregisterSubscriber, the same request returns null
 * again.
 */
package com.youku.oneplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusRequestsTest {
    /**
     * The request both subscribers listen for; request2 returns whatever a subscriber passes to
     * response for it.
     */
    private static final String WIDTH = "kubus://player/request/real_video_view_width";

    private final PlayerContext playerContext = new PlayerContext(Robolectric.buildActivity(Activity.class).get());
    private final List<String> calls = new ArrayList<>();

    public class WidthAnswer {
        @Subscribe(eventType = WIDTH, priority = 1)
        public void requestRealVideoViewWidth(Event event) {
            calls.add("answer");
            // response attaches 640 to the event, and request2 hands that value back to its
            // caller.
            playerContext.getEventBus().response(event, 640);
        }
    }

    /** Its handler is inherited; a higher-priority subscriber that throws comes first. */
    public class InheritedAnswer extends WidthAnswer {
    }

    public class Faulty {
        /**
         * Priority 5 is above WidthAnswer's 1, and the calls list shows this handler ran first.
         */
        @Subscribe(eventType = WIDTH, priority = 5)
        public void fail(Event event) {
            calls.add("fail");
            throw new IllegalStateException("subscriber fault");
        }
    }

    @Test
    public void requestGetsTheAnswerOrNullAndIsReleased() {
        Event unanswered = new Event(WIDTH);
        assertNull(EventBusRequests.request2(playerContext, unanswered));
        assertTrue(unanswered.isConsumed());

        InheritedAnswer answer = new InheritedAnswer();
        playerContext.getEventBus().register(answer);
        playerContext.registerSubscriber(answer);
        playerContext.getEventBus().register(new Faulty());

        // The exception thrown by Faulty does not stop delivery, so 640 still comes back.
        assertEquals(640, EventBusRequests.request2(playerContext, new Event(WIDTH)));
        // registered twice, answered once, after the faulty subscriber threw
        assertEquals("[fail, answer]", calls.toString());

        // Only unregisterSubscriber is called, with no unregister on the event bus, yet the next
        // request goes unanswered.
        playerContext.unregisterSubscriber(answer);
        assertNull(EventBusRequests.request2(playerContext, new Event(WIDTH)));
    }
}
