/*
 * Streams accelerometer and gyroscope readings to IB as triple commands while a client has
 * registered and IB is connected. registerSensor() arms the reporter and subscribes to IDC state.
 * On IDC connect it joins the touch source, whose onStart registers the Android sensor listener
 * and whose onStop unregisters it. Each sensor is throttled to one report per 50 ms, and sent
 * readings are also forwarded to the optional client listener. start() disarms the reporter again;
 * the sensors are looked up once, in field initializers, when the singleton is built.
 */
package com.yunos.tvhelper.inputboost.biz.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.idc.api.IdcBizLoader;
import com.yunos.tvhelper.idc.api.IdcPublic;
import com.yunos.tvhelper.inputboost.api.IbBizHolder;
import com.yunos.tvhelper.inputboost.api.IbPublic;
import com.yunos.tvhelper.inputboost.biz.main.IB;

public class SensorReporter implements IbPublic.IbSensorManager {
    private String logTag() {
        return LogEx.tag(this);
    }

    public static void create() {
        Preconditions.checkNotEmptyFlag(instance == null);
        // Field initializers run before the constructor body, so the sensor lookups are done by
        // the time it logs them.
        instance = new SensorReporter();
    }

    public static void destroy() {
        if (instance != null) {
            SensorReporter reporter = instance;
            instance = null;

            // Drops the sensor references, so isActive() and isAvailable() report false
            // afterwards.
            reporter.releaseSensors();
        }
    }

    public static SensorReporter getInstance() {
        Preconditions.checkNotEmptyFlag(instance != null);
        return instance;
    }

    public static boolean isCreated() {
        return instance != null;
    }

    private SensorReporter() {
        LogEx.i(logTag(), "have g sensor: " + (null != accelerometer) + ", have gyro: " + (null != gyroscope));
    }

    private void releaseSensors() {
        gyroscope = null;
        accelerometer = null;
        sensorManager = null;
    }

    @Override
    public void registerSensor(@Nullable IbPublic.IbSensorListener listener, boolean isNormalOrientation) {
        LogEx.i(logTag(), "hit");
        // Only one registration at a time; start() must clear enabled before registering again.
        Preconditions.checkTrue("duplicated enabled", !enabled);

        enabled = true;
        this.listener = listener;
        // When false, the accelerometer x and y are swapped before sending.
        normalOrientation = isNormalOrientation;

        IdcBizLoader.getInstance().getComm().addStateListener(idcListener);
    }

    @Override
    public void start() {
        // Unsubscribes from IDC and resets the orientation and the client; when not registered it
        // does nothing.
        if (enabled) {
            LogEx.i(logTag(), "hit");

            enabled = false;
            IdcBizLoader.getInstance().getComm().removeStateListener(idcListener);

            normalOrientation = true;
            listener = null;
        }
    }

    @Override
    public boolean isActive() {
        // Reports whether the device has an accelerometer; isAvailable() does the same for the
        // gyroscope.
        return (null != accelerometer);
    }

    @Override
    public boolean isAvailable() {
        return (null != gyroscope);
    }

    private IdcPublic.CommStateListener idcListener = new IdcPublic.CommStateListener() {
        @Override
        public void onConnected() {
            // getTouchSource() requires ListenerHub to exist at this point.
            IbBizHolder.getBiz().getTouchSource().addListener(registryListener);
        }

        @Override
        public void onError(IdcPublic.IdcCommErr error) {
            IbBizHolder.getBiz().getTouchSource().removeListener(registryListener);
        }
    };

    private boolean shouldReport(int sensorType) {
        // The sensor type must already have an entry, which registryListener's onStart and onStop
        // write.
        Preconditions.checkNotEmptyFlag(lastEventTimes.indexOfKey(sensorType) >= 0);

        boolean result = false;
        long recordTime = lastEventTimes.get(sensorType);
        long current = System.currentTimeMillis();

        // Example: with a stored time of 0 the first event passes; an event 30 ms after a sent one
        // is dropped, while one 60 ms after passes and becomes the new reference.
        result = (current - recordTime) >= MIN_INTERVAL_MS;
        if (result) {
            lastEventTimes.put(sensorType, current);
        }

        return result;
    }

    private IbPublic.IbStateListener registryListener = new IbPublic.IbStateListener() {
        public void onStart() {
            if (enabled) {
                // The client's start is called before the sensors are registered.
                if (null != listener) listener.start();

                if (null != accelerometer) sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                if (null != gyroscope) sensorManager.registerListener(sensorListener, gyroscope, SensorManager.SENSOR_DELAY_GAME);

                // Zero timestamps let the first reading of each sensor report at once.
                lastEventTimes.put(Sensor.TYPE_ACCELEROMETER, 0l);
                lastEventTimes.put(Sensor.TYPE_GYROSCOPE, 0l);
            }
        }

        public void onStop() {
            // Runs regardless of enabled, unlike onStart.
            if (null != accelerometer) sensorManager.unregisterListener(sensorListener, accelerometer);
            if (null != gyroscope) sensorManager.unregisterListener(sensorListener, gyroscope);

            lastEventTimes.put(Sensor.TYPE_ACCELEROMETER, 0l);
            lastEventTimes.put(Sensor.TYPE_GYROSCOPE, 0l);

            if (null != listener) listener.stop();
        }
    };

    private SensorEventListener sensorListener = new SensorEventListener() {
        private static final float MILLI_SCALE = 1000.0f;
        private static final float RAD_TO_RAW = 286.47888f; // (rad/s) * RAD_TO_RAW = raw value

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Readings are ignored unless the reporter is registered and IB is ready; throttled
            // readings are not forwarded to the client either.
            if (enabled && IbBizHolder.getBiz().isReady()) {
                boolean isReport = true;
                int sensorType = event.sensor.getType();
                if (Sensor.TYPE_ACCELEROMETER == sensorType) {
                    isReport = shouldReport(sensorType);
                    if (isReport) {
                        // Converts m/s² to milli-units, doubling x and y and negating y; e.g. an x
                        // of 9.81 becomes 19620.
                        int x = (int) (event.values[0] * MILLI_SCALE * 2.f);
                        int y = (int) (event.values[1] * MILLI_SCALE * -2.f);
                        int z = (int) (event.values[2] * MILLI_SCALE * 1.f);

                        if (normalOrientation) {
                            IB.getInstance().sendTripleCommand(257, x, y, z);
                        } else {
                            // The swapped orientation puts y in the first slot and x in the
                            // second, leaving z in place.
                            IB.getInstance().sendTripleCommand(257, y, x, z);
                        }
                    }
                } else if (Sensor.TYPE_GYROSCOPE == sensorType) {
                    isReport = shouldReport(sensorType);
                    if (isReport) {
                        // E.g. 1 rad/s becomes 286 after truncation.
                        int x = (int) (event.values[0] * RAD_TO_RAW);
                        int y = (int) (event.values[1] * RAD_TO_RAW);
                        int z = (int) (event.values[2] * RAD_TO_RAW);
                        IB.getInstance().sendTripleCommand(260, x, y, z);
                    }
                } else {
                    isReport = false;
                }

                if (isReport && null != listener) {
                    listener.onSensorChanged(event);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Accuracy changes are forwarded unthrottled, whether or not the reporter is
            // registered.
            if (null != listener) listener.onAccuracyChanged(sensor, accuracy);
        }
    };

    private static final int MIN_INTERVAL_MS = 50;
    private static SensorReporter instance;

    private SensorManager sensorManager = (SensorManager) LegoApp.getApplication().getSystemService(Context.SENSOR_SERVICE);
    private Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    private Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    private IbPublic.IbSensorListener listener;
    /**
     * Last sent time per sensor, keyed by Sensor.TYPE_ACCELEROMETER and Sensor.TYPE_GYROSCOPE.
     */
    private SparseArray<Long> lastEventTimes = new SparseArray<>(2);

    /**
     * Set by registerSensor() and cleared by start().
     */
    private boolean enabled;
    private boolean normalOrientation;
}
