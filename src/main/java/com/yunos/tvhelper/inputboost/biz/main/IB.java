/*
 * Keeps one process-wide client session to an input-boost server over an IbConn, and relays server
 * events to registered listeners. connect builds a fresh IbConn. On success the connect callback
 * sends LOGIN, and the server's VERSION_RESPONSE supplies the version and session id.
 * handleVersionResponse then sends HANDSHAKE and the current mode, and starts the keep-alive loop.
 * Connection failures and reported errors re-arm RetryConnectTask, which reconnects to the stored
 * host and port until a connection is up or disconnect stops it. All timed work runs through one
 * Handler; clientId goes into every outgoing packet, and sessionId into every one after LOGIN.
 */
package com.yunos.tvhelper.inputboost.biz.main;

import android.os.Handler;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.yunos.tvhelper.inputboost.api.IbPublic;
import com.yunos.tvhelper.inputboost.biz.main.comm.IbConn;
import com.yunos.tvhelper.inputboost.biz.main.packet.BaseIbPacket;
import com.yunos.tvhelper.inputboost.biz.main.packet.InputBoostPacket;
import com.yunos.tvhelper.inputboost.biz.main.protocol.PacketType;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton driven through create, getInstance and destroy; it also acts as the mode listener,
 * forwarding mode changes to the server.
 */
public class IB implements IbPublic.IbModeListener {

    private String getTag() {
        return LogEx.tag(this);
    }

    /**
     * Requires that no instance exists yet, as checked by Preconditions.checkNotEmptyFlag; create
     * must run on a thread with a Looper, because the instance builds a Handler.
     */
    public static void create() {
        Preconditions.checkNotEmptyFlag(null == instance);
        instance = new IB();
    }

    /**
     * The static field is cleared before release runs, so isCreated already reports false while
     * disconnect notifies state listeners during teardown.
     */
    public static void destroy() {
        if (null != instance) {
            final IB temp = instance;
            instance = null;
            temp.release();
        }
    }

    public static IB getInstance() {
        Preconditions.checkNotEmptyFlag(instance != null);
        return instance;
    }

    public static boolean isCreated() {
        return null != instance;
    }

    private String version;

    /**
     * Valid only after a version response has set version; before that, Float.parseFloat receives
     * null and throws. Example: "1.25" gives 125, with the cast truncating any fraction.
     */
    public int getVersionCode() {
        // version is a decimal string, scaled by 100
        return (int) (Float.parseFloat(version) * 100f);
    }

    private IB() {
        LogEx.info(getTag(), "hit");
    }

    private void release() {
        LogEx.info(getTag(), "hit");

        disconnect();
    }

    private IbConn connection = null;
    private String host = null;
    private int port = 0;

    /**
     * On success it registers packetListener and sends LOGIN with session 0 and an empty body,
     * whose answer is handled in handleVersionResponse. On failure any queued retry is dropped
     * before one is re-posted, so only one retry is pending.
     */
    private IbConn.ConnectListener connectListener = new IbConn.ConnectListener() {

        @Override
        public void onConnectResult(boolean ok) {
            if (ok) {
                connection.addPacketListener(packetListener);
                LogEx.info(getTag(),
                        String.format("connect to server %s:%d success.", host, port));
                final InputBoostPacket temp =
                        new InputBoostPacket(PacketType.LOGIN, clientId, 0, new byte[0]);
                connection.send(temp);
            } else {
                LogEx.error(getTag(),
                        String.format("connect to server %s:%d error.", host, port));
                if (connection != null) {
                    connection.removePacketListener(packetListener);
                }
                handler.removeCallbacks(retryTask);
                retryTask.start();
                handler.postDelayed(retryTask, 5 * 1000);
            }
        }
    };

    /**
     * Receives every decoded packet from the current IbConn; packet types not listed in onPacket
     * are ignored.
     */
    IbConn.PacketListener packetListener = new IbConn.PacketListener() {

        @Override
        public void onError() {
            LogEx.error(getTag(),
                    String.format("connection(%s:%d) reports error.", host, port));

            // Stopping the keep-alive flag makes its next run send once more without re-posting;
            // the retry is scheduled sooner (1 s) than after a failed connect.
            keepAliveTask.stop();
            handler.removeCallbacks(retryTask);
            retryTask.start();
            handler.postDelayed(retryTask, 1000);
            // IbConn iterates over a copy of its listener list, so removing this listener inside
            // its own callback is allowed.
            connection.removePacketListener(this);
            connection.close();
            notifyConnectionState(false);
        }

        @Override
        public void onPacket(BaseIbPacket packet) {
            if (!(packet instanceof InputBoostPacket)) {
                LogEx.error(getTag(), "packet is not an instance of IbPacket.");
            } else {
                InputBoostPacket pkt = (InputBoostPacket) packet;
                switch (pkt.getType()) {
                    case PacketType.VERSION_RESPONSE:
                        handleVersionResponse(pkt);
                        break;
                    case PacketType.KEEP_ALIVE_RESPONSE:
                        onKeepAliveResponse(pkt);
                        break;
                    case PacketType.CURRENT_APP_RESPONSE:
                        handleCurrentAppResponse(pkt);
                        break;
                }
            }
        }
    };

    /**
     * An empty "ver" is turned into a JSONException so that it takes the same early return as
     * malformed JSON. In that case no handshake is sent and the state stays disconnected, although
     * version may already hold the new value.
     */
    private void handleVersionResponse(InputBoostPacket pkt) {
        String jsonStr = new String(pkt.getBody(), 0, pkt.getBodyLength());
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            version = jsonObj.getString("ver");
            if (!StringUtils2.isNotEmpty(version)) {
                throw new JSONException("invalid ib version");
            }
            sessionId = jsonObj.getInt("sid");
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }
        LogEx.debug(getTag(), String.format("version code : %s (%d), sid: %X", version, getVersionCode(), sessionId));
        sendHandshake();
        // The first keep-alive goes out 10 s after the handshake; KeepAliveTask then repeats every
        // 15 s.
        handler.removeCallbacks(keepAliveTask);
        keepAliveTask.start();
        handler.postDelayed(keepAliveTask, 10 * 1000);
        notifyConnectionState(true);
    }

    private void onKeepAliveResponse(InputBoostPacket pkt) {
        LogEx.debug(getTag(),
                String.format("receive keepalive response at %d. type: 0x%08X, size: %d, body: %s",
                        System.currentTimeMillis(), pkt.getType(), pkt.getBodyLength(), new String(pkt.getBody())
                ));
    }

    private void handleCurrentAppResponse(InputBoostPacket pkt) {
        // The final body byte is left out of the JSON text.
        String jsonStr = new String(pkt.getBody(), 0, pkt.getBodyLength() - 1);
        JSONObject jsonObj = null;
        String name = null;
        try {
            jsonObj = new JSONObject(jsonStr);
            name = jsonObj.getString("cur_app");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // jsonObj is null only when the body is not valid JSON. A missing "cur_app" leaves name
        // null, which updateCurrentApp ignores because it is empty.
        if (null == jsonObj) {
            LogEx.error(getTag(), "parse rsp current app packet body error.");
        } else {
            LogEx.debug(getTag(), String.format("current app name : %s", name));
            updateCurrentApp(name);
        }
    }

    /**
     * Any previous connection is closed first, so at most one IbConn is live. If IbConn
     * construction throws, connection stays null, nothing connects, and no retry is scheduled
     * here.
     */
    public void connect(final String host, final int port) {
        if (connection != null) {
            connection.close();
            connection = null;
        }
        try {
            connection = new IbConn();
        } catch (IOException e1) {
            e1.printStackTrace();

            LogEx.info(getTag(), "connect IOException :" + e1.getMessage());
        }

        // host and port are kept for logging and for RetryConnectTask, which calls back into
        // connect with them.
        this.host = host;
        this.port = port;
        if (connection != null) {
            connection.connect(this.host, this.port, connectListener);
        }
    }

    /**
     * Cancels both timers and releases the connection; state listeners are told about the
     * disconnect even if no connection existed.
     */
    public void disconnect() {
        keepAliveTask.stop();
        retryTask.stop();
        handler.removeCallbacks(retryTask);

        if (null != connection) {
            connection.removePacketListener(packetListener);
            connection.close();
            connection = null;
        }
        // Clearing host means a later retry can no longer target the old server.
        host = null;
        notifyConnectionState(false);
    }

    /**
     * Uses the sessionId taken from the version response; the mode is resent so that every new
     * session starts with the current mode.
     */
    private void sendHandshake() {
        InputBoostPacket packet = new InputBoostPacket(PacketType.HANDSHAKE, clientId, sessionId, new byte[0]);
        connection.send(packet);
        sendModeRequest();
    }

    private void sendModeRequest() {
        sendCommand(PacketType.MODE_SET, String.format(Locale.US, "[%d]", mode.mVal));
    }

    /**
     * Commands are silently dropped while no connection is up; the body is the string's bytes in
     * the platform default charset.
     */
    public void sendCommand(int command, String data) {
        if (null != connection && connection.isConnected()) {
            InputBoostPacket packet = new InputBoostPacket(command, clientId, sessionId, data.getBytes());
            connection.send(packet);
        }
    }

    /**
     * Example: value1=1, value2=20, value3=3 sends the body "[1,20,3]"; Locale.US keeps the digits
     * ASCII.
     */
    public void sendTripleCommand(int command, int value1, int value2, int value3) {
        sendCommand(command, String.format(Locale.US, "[%d,%d,%d]", value1, value2, value3));
    }

    /**
     * Stays 0 until a version response supplies "sid".
     */
    private int sessionId = 0;


    private IbPublic.IbMode mode = IbPublic.IbMode.DEFAULT;


    private KeepAliveTask keepAliveTask = new KeepAliveTask();

    /**
     * The no-argument Handler binds to the Looper of the creating thread, so retry and keep-alive
     * tasks run there.
     */
    private Handler handler = new Handler();
    private RetryConnectTask retryTask = new RetryConnectTask();
    /**
     * Random value in [0, Integer.MAX_VALUE / 2), fixed for the life of this instance.
     */
    private int clientId = new Random().nextInt(Integer.MAX_VALUE / 2);

    /**
     * A retry chain stops once a connection is up or stop clears the flag. Right after connect the
     * state is still connecting, so run re-posts itself every 5 s until connected.
     */
    private class RetryConnectTask implements Runnable {
        private boolean retryConnect = false;

        @Override
        public void run() {
            if (retryConnect && (null == connection || !connection.isConnected())) {
                connect(host, port);
            }
            // A failed connect also posts a retry from connectListener; that path first calls
            // removeCallbacks, so the two posts do not pile up.
            if (retryConnect && null != connection && !connection.isConnected()) {
                handler.postDelayed(this, 5 * 1000);
            }
        }

        public void stop() {
            retryConnect = false;
        }

        public void start() {
            retryConnect = true;
        }
    }

    /**
     * The flag starts true, and stop only prevents re-posting, so one already-posted run still
     * sends.
     */
    private class KeepAliveTask implements Runnable {
        private boolean keepAlive = true;

        @Override
        public void run() {
            LogEx.debug(getTag(),
                    String.format("send keep alive packet at %d.", System.currentTimeMillis())
            );
            InputBoostPacket packet =
                    new InputBoostPacket(PacketType.KEEP_ALIVE, clientId, sessionId, new byte[0]);
            // When the link is down, IbConn.send only logs the packet instead of sending it.
            if (null != connection) {
                connection.send(packet);
            }

            if (keepAlive) {
                handler.postDelayed(this, 15 * 1000);
            }
        }

        public void stop() {
            keepAlive = false;
        }

        public void start() {
            keepAlive = true;
        }
    }

    private LinkedList<IbPublic.IbTextListener> listeners = new LinkedList<IbPublic.IbTextListener>();
    private String currentApp = "";
    private static IB instance;

    /**
     * Registering the same listener twice is rejected by the precondition.
     */
    @Override
    public void addListener(IbPublic.IbTextListener listener) {
        Preconditions.checkNotEmptyFlag(!listeners.contains(listener));
        listeners.add(listener);
    }

    @Override
    public void removeListener(IbPublic.IbTextListener listener) {
        Preconditions.checkNotEmptyFlag(listeners.contains(listener));
        listeners.remove(listener);
    }

    /**
     * The stored mode is also used by sendModeRequest on the next handshake; the immediate send is
     * dropped if not connected.
     */
    @Override
    public void onModeChanged(IbPublic.IbMode mode) {
        this.mode = mode;
        sendCommand(PacketType.MODE_SET, String.format(Locale.US, "[%d]", mode.mVal));
    }

    /**
     * Listeners fire only on a change that ignores case. Example: after "Foo", a report of "foo"
     * notifies nobody. Iterating over an array copy lets listeners register or unregister during
     * the callback.
     */
    private void updateCurrentApp(String app) {
        if (StringUtils2.isNotEmpty(app) && !currentApp.equalsIgnoreCase(app)) {
            currentApp = app;
            Object[] temp = listeners.toArray();
            for (Object obj : temp) {
                ((IbPublic.IbTextListener) obj).onText(app);
            }
        }
    }

    private LinkedList<StateListener> stateListeners = new LinkedList<>();

    public interface StateListener {

        void onConnected();

        void onDisconnected();
    }

    /**
     * Iterates over a snapshot, for the same reason as updateCurrentApp.
     */
    private void notifyConnectionState(boolean connected) {
        Object[] arr = stateListeners.toArray();

        for (Object obj : arr) {
            if (connected) {
                ((StateListener) obj).onConnected();
            } else {
                ((StateListener) obj).onDisconnected();
            }
        }
    }

    public void addStateListener(StateListener listener) {
        Preconditions.checkNotEmptyFlag(!stateListeners.contains(listener));

        stateListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        Preconditions.checkNotEmptyFlag(stateListeners.contains(listener));
        stateListeners.remove(listener);
    }
}
