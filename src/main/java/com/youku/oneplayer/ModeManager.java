/*
 * Answers player screen-state questions by reading the latest sticky events on a PlayerContext's
 * event bus, and requests a screen-mode change by posting one. The screen-mode event carries an
 * Integer: 0 reads as small, 1 as full and 2 as vertical full screen. The lock and DLNA events
 * carry a Boolean. Data of another type throws ClassCastException, and null data throws
 * NullPointerException on unboxing.
 */
package com.youku.oneplayer;

import android.os.Build;

import com.youku.kubus.Event;
import com.youku.kubus.Keep;

@Keep
public class ModeManager {
    /**
     * False for a null context, or before any screen-mode event has been posted.
     */
    public static boolean isVerticalFullScreen(PlayerContext context) {
        if(context == null) {
            return false;
        }
        Event event = context.getEventBus().getStickyEvent("kubus://player/notification/on_screen_mode_changed");
        if(event != null ) {
            switch ((Integer)event.data) {
                case 2:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    public static boolean isFullScreen(PlayerContext context) {
        if(context == null) {
            return false;
        }
        Event event = context.getEventBus().getStickyEvent("kubus://player/notification/on_screen_mode_changed");
        if(event != null ) {
            switch ((Integer)event.data) {
                case 1:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Unlike the full-screen checks, a null context or a missing event counts as small screen.
     */
    public static boolean isSmallScreen(PlayerContext context) {
        if(context == null) {
            return true;
        }
        Event event = context.getEventBus().getStickyEvent("kubus://player/notification/on_screen_mode_changed");
        if(event != null) {
            switch ((Integer)event.data) {
                case 0:
                    return true;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * A null context reads as locked, but a context with no lock event reads as unlocked.
     */
    public static boolean isLockScreen(PlayerContext context) {
        if(context == null) {
            return true;
        }
        Event event = context.getEventBus().getStickyEvent("kubus://player/notification/on_screen_lock_state_changed");
        if(event != null) {
            return (Boolean)event.data;
        }
        return false;
    }

    /**
     * Posts to the request topic, not the notification topic the getters read, so they report the
     * new mode only once a notification event is posted. The context must be non-null.
     */
    public static void changeScreenMode(PlayerContext context, int screenMode) {
        Event event = new Event();
        event.type = "kubus://player/request/screen_mode_change";
        event.data = screenMode;
        context.getEventBus().postSticky(event);
    }

    /**
     * Falls back to 0, the value isSmallScreen treats as small, when no event exists. A null
     * context throws.
     */
    public static int getCurrentScreenState(PlayerContext context) {
        Event event = context.getEventBus().getStickyEvent("kubus://player/notification/on_screen_mode_changed");
        if(event != null) {
            return (Integer)event.data;
        }
        return 0;
    }

    public static boolean isDlna(PlayerContext context) {
        if(context == null) {
            return false;
        }
        Event event = context.getEventBus().getStickyEvent("kubus://dlna/notification/on_dlna_mode_change");
        if(event != null) {
            return (Boolean)event.data;
        }
        return false;
    }

    public static boolean isInMultiWindowMode(PlayerContext context) {
        if(context == null || context.getActivity() == null) {
            return false;
        }
        // Below Android N the activity has no multi-window method, so the answer is false.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        return context.getActivity().isInMultiWindowMode();
    }
}
