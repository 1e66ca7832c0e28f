/*
 * Shared input-boost types: listener and service interfaces, and enums pairing each key, touch
 * action and mode with an integer value.
 */
package com.yunos.tvhelper.inputboost.api;

import android.hardware.SensorEventListener;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import java.util.List;

public class IbPublic {

    /**
     * Start and stop notifications, registered through IbTouchSource.
     */
    public interface IbStateListener {
        void onStart();
        void onStop();
    }

    public interface IbTouchSource {
        void addListener(IbStateListener listener);
        void removeListener(IbStateListener listener);

        int getCount();
        boolean isEnabled();
    }

    /**
     * The first eleven keys also map to an Android KeyEvent code; of those, only UP, DOWN, LEFT
     * and RIGHT have mNeedCheckIbVer false.
     */
    public enum IbKey {

        UP(103, KeyEvent.KEYCODE_DPAD_UP, false),
        DOWN(108, KeyEvent.KEYCODE_DPAD_DOWN, false),
        LEFT(105, KeyEvent.KEYCODE_DPAD_LEFT, false),
        RIGHT(106, KeyEvent.KEYCODE_DPAD_RIGHT, false),
        ENTER(28, KeyEvent.KEYCODE_DPAD_CENTER, true), /* KEY_ENTER */
        ESC(1, KeyEvent.KEYCODE_BACK, true),
        MENU(139, KeyEvent.KEYCODE_MENU, true),
        HOME(172, KeyEvent.KEYCODE_HOME, true),
        POWER(116, KeyEvent.KEYCODE_POWER, true),
        VOLDOWN(114, KeyEvent.KEYCODE_VOLUME_DOWN, true),
        VOLUP(115, KeyEvent.KEYCODE_VOLUME_UP, true),

        A(306),
        B(305),
        X(307),
        Y(304),

        LT(310),
        LB(308),
        RT(311),
        RB(309),
        START(312),
        SELECT(296),

        MAGIC(193);

        public int mIbVal; // 与手柄交互使用的值
        public int mAndroidVal;
        public boolean mNeedCheckIbVer;

        /**
         * Keys built here get mAndroidVal 0, which is KeyEvent.KEYCODE_UNKNOWN, and
         * mNeedCheckIbVer false.
         */
        IbKey(int ibVal) {
            this(ibVal, 0, false);
        }

        IbKey(int ibVal, int androidVal, boolean needCheckIbVer) {
            this.mIbVal = ibVal;
            this.mAndroidVal = androidVal;
            this.mNeedCheckIbVer = needCheckIbVer;
        }
    }

    public interface IbInputInjector {
        boolean isConnected();
        boolean isReady();
        boolean sendTouch(boolean down, int x, int y);
        boolean sendKey(IbKey key, boolean press);
        boolean moveCursor(int x, int y);
        boolean sendTouchEvents(List<IbTouchEvent> events);
    }

    public interface IbSensorManager {
        boolean isAvailable();
        boolean isActive();
        void start();
        void registerSensor(@Nullable IbSensorListener listener, boolean on);
    }

    /**
     * Extends Android's SensorEventListener, so one object receives sensor events and also exposes
     * start and stop.
     */
    public interface IbSensorListener extends SensorEventListener {
        void start();
        void stop();
    }

    public static final int MAX_COUNT = 10000;
    public static final int DEFAULT_INTERVAL = 100;

    /**
     * One pointer sample; a list of these goes to IbInputInjector.sendTouchEvents.
     */
    public static class IbTouchEvent {
        public IbTouchAction action;
        public int pointerId;
        public int x;
        public int y;
    }

    /**
     * mIbVal gives MOVE 1 and UP 2, the reverse of MotionEvent.ACTION_UP (1) and ACTION_MOVE (2),
     * so MotionEvent action codes cannot be passed through unchanged.
     */
    public enum IbTouchAction {

        ACTION_DOWN(0),
        ACTION_MOVE(1),
        ACTION_UP(2);

        public int mIbVal;

        IbTouchAction(int ibVal) {
            this.mIbVal = ibVal;
        }
    }

    public interface IbTextListener {
        void onText(String text);
    }

    public interface IbModeListener {
        void addListener(IbTextListener listener);
        void removeListener(IbTextListener listener);
        void onModeChanged(IbMode mode);
    }

    /**
     * Each mode carries an integer in mVal and is delivered through IbModeListener.onModeChanged.
     */
    public enum IbMode {

        DEFAULT(0x20),
        MOTIONPAD(0),
        JOYSTICK(1);

        public int mVal;

        IbMode(int val) {
            this.mVal = val;
        }
    }
}
