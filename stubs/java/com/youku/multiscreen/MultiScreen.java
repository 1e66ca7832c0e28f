// Stand-in for the multiscreen SDK's MultiScreen facade: a small UPnP control point. search() sends
// an SSDP M-SEARCH by unicast to each address of the system property "multiscreen.ssdp.hosts"
// ("host:port,..."; no address, no search); answers and NOTIFY messages are read on a receiver
// thread, device descriptions fetched over HTTP, and AVTransport:1 / RenderingControl:1 actions sent
// as SOAP, one at a time on a worker thread. Devices found or lost are reported to the DevListener
// the app sets.
package com.youku.multiscreen;

import com.youku.multiscreen.callback.ActionCallback;
import com.youku.multiscreen.callback.GetCurrentPositionCallback;
import com.youku.multiscreen.callback.GetCurrentURICallback;
import com.youku.multiscreen.callback.GetTransportStateCallback;
import com.youku.multiscreen.callback.GetVolumeCallback;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultiScreen {
    public static final String PROP_SSDP_HOSTS = "multiscreen.ssdp.hosts";

    /** discovery sources reported to onDiscover; downloadDeviceDesUrls passes its own */
    public static final int SOURCE_SSDP = 1;

    public interface DevListener {
        void onDevAdded(String uuid);

        void onDevRemoved(String uuid);

        /** retCode 0 when the description was read, -1 otherwise (extraMsg tells why) */
        void onDiscover(int retCode, int source, String uuid, String url, String extraMsg);
    }

    private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RC = "urn:schemas-upnp-org:service:RenderingControl:1";
    private static final String ST = "urn:schemas-upnp-org:device:MediaRenderer:1";

    private static final Object LOCK = new Object();
    private static final Map<String, Upnp.Device> devices = new LinkedHashMap<>();
    private static DevListener listener;
    private static String orangeStrData = "{}";
    private static String gatewayIp;
    private static DatagramSocket ssdpSocket;
    private static ExecutorService worker;
    private static String currentUuid;

    public static void setDevListener(DevListener l) {
        listener = l;
    }

    public static void setOrangeStrData(String json) {
        orangeStrData = json;
    }

    /** Recorded only: the app passes (0, 60, true) and nothing here depends on them. */
    public static void setOrangeData(int a, int b, boolean c) {
    }

    public static void setGatewayIp(String ip) {
        gatewayIp = ip;
    }

    public static int init() {
        synchronized (LOCK) {
            if (null != worker) {
                return 0;
            }
            try {
                ssdpSocket = new DatagramSocket(0);
            } catch (SocketException e) {
                return -1;
            }
            worker = Executors.newSingleThreadExecutor();
            final DatagramSocket socket = ssdpSocket;
            Thread receiver = new Thread(new Runnable() {
                @Override
                public void run() {
                    receive(socket);
                }
            }, "multiscreen-ssdp");
            receiver.setDaemon(true);
            receiver.start();
            return 0;
        }
    }

    public static int release() {
        synchronized (LOCK) {
            if (null == worker) {
                return 0;
            }
            ssdpSocket.close();
            ssdpSocket = null;
            worker.shutdownNow();
            worker = null;
            devices.clear();
            currentUuid = null;
            return 0;
        }
    }

    /** 0 when an M-SEARCH went out; -1 when not inited, SSDP is closed or no address is set. */
    public static int search() {
        String hosts = System.getProperty(PROP_SSDP_HOSTS, "");
        DatagramSocket socket;
        synchronized (LOCK) {
            socket = ssdpSocket;
        }
        if (null == socket || orangeStrData.replace(" ", "").contains("\"close_ssdp_discovery\":\"true\"")
                || hosts.trim().isEmpty()) {
            return -1;
        }
        byte[] msg = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: "
                + ST + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
        int ret = -1;
        for (String host : hosts.split(",")) {
            int colon = host.trim().lastIndexOf(':');
            try {
                InetSocketAddress to = new InetSocketAddress(host.trim().substring(0, colon),
                        Integer.parseInt(host.trim().substring(colon + 1)));
                socket.send(new DatagramPacket(msg, msg.length, to));
                ret = 0;
            } catch (IOException | RuntimeException e) {
                // a bad or unreachable address: the others are still searched
            }
        }
        return ret;
    }

    public static List<Client> getClients() {
        List<Client> ret = new ArrayList<>();
        synchronized (LOCK) {
            for (Upnp.Device d : devices.values()) {
                ret.add(new Client(d.client));
            }
        }
        return ret;
    }

    /** json: {"result":["{\"desUrl\":...}", ...]}; each description is fetched and its device added. */
    public static void downloadDeviceDesUrls(final int source, String json) {
        Matcher m = Pattern.compile("desUrl\\\\?\"\\s*:\\s*\\\\?\"(.*?)\\\\?\"").matcher(json);
        while (m.find()) {
            final String url = m.group(1).replace("\\/", "/");
            run(new Runnable() {
                @Override
                public void run() {
                    addDevice(url, "desurl", source);
                }
            });
        }
    }

    public static void setCurrentClient(String uuid) {
        synchronized (LOCK) {
            currentUuid = uuid;
        }
    }

    /** SetAVTransportURI with the DIDL-Lite metadata, then Play. The two ints (0, 0 from the app) are not used. */
    public static void startAsync(final Client client, final String url, final String didl, int a, int b,
            final ActionCallback cb) {
        setCurrentClient(client.getDeviceUuid());
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    Upnp.Device d = device(client.getDeviceUuid());
                    if (null == d) {
                        d = addDevice(client.getDevDesUrl(), client.getDevFrom(), SOURCE_SSDP);
                    }
                    if (null == d) {
                        throw new IOException("no device " + client.getDeviceUuid());
                    }
                    Upnp.soap(d.avtUrl, AVT, "SetAVTransportURI", "InstanceID", "0", "CurrentURI", url,
                            "CurrentURIMetaData", didl);
                    Upnp.soap(d.avtUrl, AVT, "Play", "InstanceID", "0", "Speed", "1");
                    if (null != cb) {
                        cb.success();
                    }
                } catch (Upnp.Fault f) {
                    if (null != cb) {
                        cb.failure(f.code);
                    }
                } catch (IOException e) {
                    if (null != cb) {
                        cb.failure(-1);
                    }
                }
            }
        });
    }

    public static void stopAsync(ActionCallback cb) {
        action(AVT, cb, "Stop");
    }

    public static void playAsync(ActionCallback cb) {
        action(AVT, cb, "Play", "Speed", "1");
    }

    public static void pauseAsync(ActionCallback cb) {
        action(AVT, cb, "Pause");
    }

    public static void seekAsync(int ms, ActionCallback cb) {
        action(AVT, cb, "Seek", "Unit", "REL_TIME", "Target", Upnp.toTime(ms));
    }

    public static void setVolumeAsync(int percent, ActionCallback cb) {
        action(RC, cb, "SetVolume", "Channel", "Master", "DesiredVolume", String.valueOf(percent));
    }

    public static void getTransportStateAsync(final GetTransportStateCallback cb) {
        query(AVT, "GetTransportInfo", new Answer() {
            @Override
            public void on(String resp) {
                cb.success(Upnp.tag(resp, "CurrentTransportState"));
            }

            @Override
            public void failure(int code) {
                cb.failure(code);
            }
        });
    }

    public static void getCurrentPositionAsync(final GetCurrentPositionCallback cb) {
        query(AVT, "GetPositionInfo", new Answer() {
            @Override
            public void on(String resp) throws IOException {
                cb.success(Upnp.fromTime(Upnp.tag(resp, "RelTime")));
            }

            @Override
            public void failure(int code) {
                cb.failure(code);
            }
        });
    }

    public static void getCurrentURIAsync(final GetCurrentURICallback cb) {
        query(AVT, "GetMediaInfo", new Answer() {
            @Override
            public void on(String resp) {
                cb.success(Upnp.tag(resp, "CurrentURI"));
            }

            @Override
            public void failure(int code) {
                cb.failure(code);
            }
        });
    }

    public static void getVolumeAsync(final GetVolumeCallback cb) {
        query(RC, "GetVolume", new Answer() {
            @Override
            public void on(String resp) throws IOException {
                try {
                    cb.success(Integer.parseInt(Upnp.tag(resp, "CurrentVolume").trim()));
                } catch (NumberFormatException | NullPointerException e) {
                    throw new IOException("bad volume");
                }
            }

            @Override
            public void failure(int code) {
                cb.failure(code);
            }
        });
    }

    // ------------------------------------

    private interface Answer {
        void on(String resp) throws IOException;

        void failure(int code);
    }

    private static void action(String service, final ActionCallback cb, String action, String... args) {
        query(service, action, new Answer() {
            @Override
            public void on(String resp) {
                if (null != cb) {
                    cb.success();
                }
            }

            @Override
            public void failure(int code) {
                if (null != cb) {
                    cb.failure(code);
                }
            }
        }, args);
    }

    /** Sends the action to the current client's service, InstanceID 0 first. */
    private static void query(final String service, final String action, final Answer answer, String... args) {
        final String[] all = new String[args.length + 2];
        all[0] = "InstanceID";
        all[1] = "0";
        System.arraycopy(args, 0, all, 2, args.length);
        final String uuid;
        synchronized (LOCK) {
            uuid = currentUuid;
        }
        boolean queued = run(new Runnable() {
            @Override
            public void run() {
                try {
                    Upnp.Device d = device(uuid);
                    if (null == d) {
                        throw new IOException("no current client");
                    }
                    answer.on(Upnp.soap(AVT.equals(service) ? d.avtUrl : d.rcUrl, service, action, all));
                } catch (Upnp.Fault f) {
                    answer.failure(f.code);
                } catch (IOException e) {
                    answer.failure(-1);
                }
            }
        });
        if (!queued) {
            answer.failure(-1);
        }
    }

    private static boolean run(Runnable r) {
        synchronized (LOCK) {
            if (null == worker) {
                return false;
            }
            try {
                worker.execute(r);
                return true;
            } catch (RejectedExecutionException e) {
                return false;
            }
        }
    }

    private static Upnp.Device device(String uuid) {
        synchronized (LOCK) {
            return null == uuid ? null : devices.get(uuid);
        }
    }

    /** Reads the description and lists the device; reports it when it is new or changed. */
    private static Upnp.Device addDevice(String url, String from, int source) {
        Upnp.Device d;
        try {
            d = Upnp.describe(url, from);
        } catch (IOException e) {
            DevListener l = listener;
            if (null != l) {
                l.onDiscover(-1, source, null, url, String.valueOf(e.getMessage()));
            }
            return null;
        }
        Upnp.Device old;
        synchronized (LOCK) {
            if (null == worker) {
                return null;
            }
            old = devices.put(d.client.getDeviceUuid(), d);
        }
        DevListener l = listener;
        if (null != l && (null == old || !old.client.equals(d.client))) {
            l.onDiscover(0, source, d.client.getDeviceUuid(), url, "");
            l.onDevAdded(d.client.getDeviceUuid());
        }
        return d;
    }

    private static void removeDevice(String uuid) {
        Upnp.Device old;
        synchronized (LOCK) {
            old = devices.remove(uuid);
        }
        DevListener l = listener;
        if (null != old && null != l) {
            l.onDevRemoved(uuid);
        }
    }

    private static void receive(DatagramSocket socket) {
        byte[] buf = new byte[4096];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                return;
            }
            String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
            final String location = Upnp.header(msg, "LOCATION");
            String usn = Upnp.header(msg, "USN");
            String uuid = null == usn ? null : usn.replaceFirst("(?i)^uuid:", "").split("::")[0];
            if (msg.startsWith("NOTIFY") && "ssdp:byebye".equalsIgnoreCase(Upnp.header(msg, "NTS"))) {
                if (null != uuid) {
                    removeDevice(uuid);
                }
            } else if (null != location) {
                run(new Runnable() {
                    @Override
                    public void run() {
                        addDevice(location, "ssdp", SOURCE_SSDP);
                    }
                });
            }
        }
    }
}
