/*
 * Tests that phone sensor readings reach the TV over input boost. setUp registers an accelerometer
 * and a gyroscope with Robolectric's sensor manager, starts the bundles, logs in and waits for
 * input boost to be ready. The test feeds events straight to the registered listeners and checks
 * the packets the peer received. Two accelerometer events in quick succession produce one packet,
 * and the gyroscope event produces its own.
 */
package com.yunos.tvhelper.inputboost.biz.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.gardazo.standin.TvPeer;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcPacket_LoginReq;
import com.renretra.tv.lib.ali_tvsharelib.Waits;
import com.yunos.lego.TestLego;
import com.yunos.tvhelper.idc.api.IdcBizLoader;
import com.yunos.tvhelper.inputboost.api.IbBizHolder;
import com.yunos.tvhelper.inputboost.api.IbPublic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SensorReporterTest {
    private TvPeer peer;
    private SensorManager sensorManager;

    @Before
    public void setUp() throws Exception {
        peer = new TvPeer("127.0.0.1", 0, 0);
        sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Both sensors exist before the bundles start, so getDefaultSensor finds them in the test.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        System.setProperty("tvhelper.ib.port", String.valueOf(peer.getIbPort()));
        TestLego.start();
        IdcBizLoader.getInstance().getComm().sendRequest("127.0.0.1", peer.getIdcPort(), IdcPacket_LoginReq.IdcLoginType.NORMAL);
        Waits.until(() -> IbBizHolder.getBiz().isReady());
    }

    @After
    public void tearDown() {
        TestLego.stop();
        peer.stop();
        System.clearProperty("tvhelper.ib.port");
    }

    /**
     * Builds an event for the registered sensor of that type, stamped with the current time, so
     * events built back to back have nearly equal timestamps.
     */
    private SensorEvent event(int type, float x, float y, float z) {
        return SensorEventBuilder.newBuilder(sensorManager.getDefaultSensor(type), new float[]{x, y, z})
                .setTimestamp(System.nanoTime()).build();
    }

    @Test
    public void accelerometerAndGyroscopeReachTheTvAtMostOncePer50ms() throws Exception {
        IbPublic.IbSensorManager sensors = IbBizHolder.getBiz().getSensorManager();
        assertTrue(sensors.isActive() && sensors.isAvailable());
        // Registers for sensor events; events sent below reach the reporter through this
        // registration.
        sensors.registerSensor(null, true);

        shadowOf(sensorManager).sendSensorEventToListeners(event(Sensor.TYPE_ACCELEROMETER, 1f, 0.5f, 2f));
        // Sent right after the first, so it falls inside the same 50 ms and is not sent; exactly
        // one ib:0x101 packet is expected.
        shadowOf(sensorManager).sendSensorEventToListeners(event(Sensor.TYPE_ACCELEROMETER, 3f, 3f, 3f));
        shadowOf(sensorManager).sendSensorEventToListeners(event(Sensor.TYPE_GYROSCOPE, 1f, 0f, -1f));
        // The gyroscope event goes last, so once its packet arrives the accelerometer packet has
        // been handled.
        Waits.until(() -> peer.hasReceived("ib:0x104"));
        sensors.start();

        assertTrue(peer.received.contains("ib:0x101:[2000,-1000,2000]"));
        assertEquals(1, peer.received.stream().filter(r -> r.startsWith("ib:0x101")).count());
        assertTrue(peer.received.contains("ib:0x104:[286,0,-286]"));
    }
}
