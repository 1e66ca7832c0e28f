package com.youku.player2.plugin.orientation;

import android.app.Activity;
import android.view.OrientationEventListener;

/**
 * Turns the orientation sensor's angle into one of four device orientations and tells the
 * listener each time the device settles in another one. A device lying flat reports onFlat.
 * Only while {@link #enabled} are changes reported; OrientationController clears it when the
 * screen leaves full screen, and refresh() sets it again.
 */
public class DeviceOrientationHelper extends OrientationEventListener {

    public interface OrientationListener {
        void onPortrait();

        void onLandscape();

        void onReverseLandscape();

        void onReversePortrait();

        void onFlat();
    }

    public enum DeviceOrientation {
        ORIENTATION_PORTRAIT,
        ORIENTATION_LANDSCAPE,
        ORIENTATION_REVERSE_LANDSCAPE,
        ORIENTATION_REVERSE_PORTRAIT
    }

    /** Angles within this many degrees of an axis count as that orientation. */
    private static final int TOLERANCE = 30;

    public boolean enabled;
    private final OrientationListener listener;
    private DeviceOrientation orientation = DeviceOrientation.ORIENTATION_PORTRAIT;

    public DeviceOrientationHelper(Activity activity, OrientationListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public void enable() {
        enabled = true;
        super.enable();
    }

    @Override
    public void disable() {
        enabled = false;
        super.disable();
    }

    /** Reports changes again, measured from the orientation last set. */
    public void refresh() {
        enabled = true;
    }

    /** The orientation the screen now has; the next report is a change from it. */
    public void setOrientation(DeviceOrientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public void onOrientationChanged(int angle) {
        if (!enabled) {
            return;
        }
        if (angle == ORIENTATION_UNKNOWN) {
            listener.onFlat();
            return;
        }
        DeviceOrientation now;
        if (angle >= 360 - TOLERANCE || angle <= TOLERANCE) {
            now = DeviceOrientation.ORIENTATION_PORTRAIT;
        } else if (Math.abs(angle - 90) <= TOLERANCE) {
            now = DeviceOrientation.ORIENTATION_REVERSE_LANDSCAPE;
        } else if (Math.abs(angle - 180) <= TOLERANCE) {
            now = DeviceOrientation.ORIENTATION_REVERSE_PORTRAIT;
        } else if (Math.abs(angle - 270) <= TOLERANCE) {
            now = DeviceOrientation.ORIENTATION_LANDSCAPE;
        } else {
            return;
        }
        if (now == orientation) {
            return;
        }
        orientation = now;
        switch (now) {
            case ORIENTATION_PORTRAIT:
                listener.onPortrait();
                break;
            case ORIENTATION_LANDSCAPE:
                listener.onLandscape();
                break;
            case ORIENTATION_REVERSE_LANDSCAPE:
                listener.onReverseLandscape();
                break;
            case ORIENTATION_REVERSE_PORTRAIT:
                listener.onReversePortrait();
                break;
        }
    }
}
