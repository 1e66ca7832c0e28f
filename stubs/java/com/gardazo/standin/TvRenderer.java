// Stand-in for a TV that renders DLNA projections (a UPnP MediaRenderer:1), listening on 127.0.0.1
// only: an SSDP responder on a UDP port (answers M-SEARCH by unicast, sends ssdp:byebye to those
// who searched when stopped), the device description over HTTP, and the AVTransport:1 and
// RenderingControl:1 SOAP actions over its own state: transport state, URI and metadata, position
// (running on the clock while playing, up to the media duration it is given), volume. The action
// methods are public too, so a test can act as the TV's own remote or as another sender, and
// rejectNext makes the TV refuse an action once.
package com.gardazo.standin;

import static com.youku.multiscreen.Upnp.escape;
import static com.youku.multiscreen.Upnp.header;
import static com.youku.multiscreen.Upnp.read;
import static com.youku.multiscreen.Upnp.unescape;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TvRenderer {
    private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RC = "urn:schemas-upnp-org:service:RenderingControl:1";

    /** UPnP error codes answered as SOAP faults */
    public static final int ERR_INVALID_ACTION = 401;
    public static final int ERR_INVALID_ARGS = 402;
    public static final int ERR_TRANSITION_NOT_AVAILABLE = 701;
    public static final int ERR_SEEK_MODE_NOT_SUPPORTED = 710;

    private final String uuid;
    private final String name;
    private final String manufacturer;
    private final String model;

    private DatagramSocket ssdp;
    private HttpServer http;
    private final Set<SocketAddress> searchers = new LinkedHashSet<>();
    private final List<String> actions = new ArrayList<>();
    private final List<String> rejects = new ArrayList<>();

    private String state = "NO_MEDIA_PRESENT";
    private String uri = "";
    private String metadata = "";
    private long durationMs;
    private long positionMs;
    private long playingSince;
    private int volume = 50;
    private long loadingMs;
    private long loadedAt;

    public TvRenderer(String uuid, String name, String manufacturer, String model) {
        this.uuid = uuid;
        this.name = name;
        this.manufacturer = manufacturer;
        this.model = model;
    }

    public void start() throws IOException {
        // answers go out at once rather than after the delayed ACK of the request (Nagle)
        if (null == System.getProperty("sun.net.httpserver.nodelay")) {
            System.setProperty("sun.net.httpserver.nodelay", "true");
        }
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
        // Unlike a real renderer, which also announces itself with ssdp:alive NOTIFY messages when
        // it starts, this stub sends no announcement, so a controller finds it only by sending an
        // M-SEARCH to ssdpAddress().
        ssdp = new DatagramSocket(new InetSocketAddress(lo, 0));
        final DatagramSocket socket = ssdp;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                answerSearches(socket);
            }
        }, "tv-renderer-ssdp");
        t.setDaemon(true);
        t.start();
    }

    /** Says byebye to everyone who searched, then stops listening. */
    public void stop() {
        byte[] bye = ("NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nNT: " + DEVICE_TYPE
                + "\r\nNTS: ssdp:byebye\r\nUSN: uuid:" + uuid + "::" + DEVICE_TYPE + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
        // A real device multicasts its byebye to the group named in the HOST header, while this
        // stub sends it by unicast to each address that searched and reaches no one else.
        synchronized (searchers) {
            for (SocketAddress to : searchers) {
                try {
                    ssdp.send(new DatagramPacket(bye, bye.length, to));
                } catch (IOException e) {
                    // the searcher is gone
                }
            }
        }
        ssdp.close();
        http.stop(0);
    }

    public String ssdpAddress() {
        return "127.0.0.1:" + ssdp.getLocalPort();
    }

    public String descriptionUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/description.xml";
    }

    /** How long the media plays; when the position reaches it the TV stops. 0: no end. */
    public synchronized void setMediaDurationMs(long ms) {
        durationMs = ms;
    }

    /** The next request for that action is answered with a SOAP fault of that UPnP error code. */
    public synchronized void rejectNext(String action, int errorCode) {
        rejects.add(action + "#" + errorCode);
    }

    /** How long the TV stays TRANSITIONING after Play before it plays. */
    public synchronized void setLoadingMs(long ms) {
        loadingMs = ms;
    }

    public synchronized List<String> actions() {
        return new ArrayList<>(actions);
    }

    public synchronized String getState() {
        tick();
        return state;
    }

    public synchronized String getUri() {
        return uri;
    }

    public synchronized String getMetadata() {
        return metadata;
    }

    public synchronized long getPositionMs() {
        tick();
        return positionMs;
    }

    public synchronized int getVolume() {
        return volume;
    }

    // ------------------------------------ the TV's actions

    public synchronized void setUri(String uri, String metadata) {
        tick();
        this.uri = uri;
        this.metadata = metadata;
        positionMs = 0;
        if ("PLAYING".equals(state)) {
            playingSince = System.currentTimeMillis();
        } else {
            state = "STOPPED";
        }
    }

    public synchronized void play() throws UpnpError {
        tick();
        if (uri.isEmpty()) {
            throw new UpnpError(ERR_TRANSITION_NOT_AVAILABLE);
        }
        if (!"PLAYING".equals(state) && !"TRANSITIONING".equals(state)) {
            state = loadingMs > 0 ? "TRANSITIONING" : "PLAYING";
            playingSince = System.currentTimeMillis();
            loadedAt = playingSince + loadingMs;
        }
    }

    public synchronized void pause() throws UpnpError {
        tick();
        if (!"PLAYING".equals(state)) {
            throw new UpnpError(ERR_TRANSITION_NOT_AVAILABLE);
        }
        state = "PAUSED_PLAYBACK";
    }

    public synchronized void stopPlayback() {
        tick();
        if (!uri.isEmpty()) {
            state = "STOPPED";
        }
        positionMs = 0;
    }

    public synchronized void seek(long ms) throws UpnpError {
        tick();
        if (uri.isEmpty() || ms < 0 || (durationMs > 0 && ms > durationMs)) {
            throw new UpnpError(uri.isEmpty() ? ERR_TRANSITION_NOT_AVAILABLE : ERR_INVALID_ARGS);
        }
        positionMs = ms;
        playingSince = System.currentTimeMillis();
    }

    public synchronized void setVolume(int v) throws UpnpError {
        if (v < 0 || v > 100) {
            throw new UpnpError(ERR_INVALID_ARGS);
        }
        volume = v;
    }

    /** Moves the position on by the time played since the last look; stops at the media's end. */
    private void tick() {
        if ("TRANSITIONING".equals(state) && System.currentTimeMillis() >= loadedAt) {
            state = "PLAYING";
            playingSince = loadedAt;
        }
        if ("PLAYING".equals(state)) {
            long now = System.currentTimeMillis();
            positionMs += now - playingSince;
            playingSince = now;
            if (durationMs > 0 && positionMs >= durationMs) {
                state = "STOPPED";
                positionMs = 0;
            }
        }
    }

    public static class UpnpError extends Exception {
        final int code;

        UpnpError(int code) {
            super("UPnP error " + code);
            this.code = code;
        }
    }

    // ------------------------------------ SSDP

    private void answerSearches(DatagramSocket socket) {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                return;
            }
            String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.US_ASCII);
            String st = header(msg, "ST");
            if (!msg.startsWith("M-SEARCH") || null == st) {
                continue;
            }
            if (!st.equals("ssdp:all") && !st.equals("upnp:rootdevice") && !st.equals(DEVICE_TYPE)
                    && !st.equalsIgnoreCase("uuid:" + uuid)) {
                continue;
            }
            synchronized (searchers) {
                searchers.add(p.getSocketAddress());
            }
            // SSDP has a device wait a random time of up to the request's MX seconds before
            // answering, but this stub ignores MX and answers at once.
            byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + descriptionUrl()
                    + "\r\nSERVER: Linux/1.0 UPnP/1.0 TvRenderer/1.0\r\nST: " + st + "\r\nUSN: uuid:" + uuid
                    + (st.startsWith("uuid:") ? "" : "::" + st) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
            try {
                socket.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
            } catch (IOException e) {
                // the searcher is gone
            }
        }
    }

    // ------------------------------------ HTTP: description and SOAP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod()) && "/description.xml".equals(path)) {
            reply(ex, 200, description());
        } else if ("POST".equals(ex.getRequestMethod()) && ("/AVTransport/control".equals(path) || "/RenderingControl/control".equals(path))) {
            String soapAction = ex.getRequestHeaders().getFirst("SOAPACTION");
            String body = read(ex.getRequestBody());
            String service = "/AVTransport/control".equals(path) ? AVT : RC;
            String action = null == soapAction ? "" : soapAction.replace("\"", "");
            action = action.startsWith(service + "#") ? action.substring(service.length() + 1) : "";
            try {
                String out = act(service, action, body);
                reply(ex, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                        + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + "Response xmlns:u=\""
                        + service + "\">" + out + "</u:" + action + "Response></s:Body></s:Envelope>");
            } catch (UpnpError e) {
                reply(ex, 500, "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                        + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><s:Fault><faultcode>s:Client</faultcode>"
                        + "<faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>"
                        + e.code + "</errorCode><errorDescription>" + e.getMessage() + "</errorDescription></UPnPError></detail>"
                        + "</s:Fault></s:Body></s:Envelope>");
            }
        } else {
            reply(ex, 404, "");
        }
    }

    private synchronized String act(String service, String action, String body) throws UpnpError {
        actions.add(action);
        for (String r : rejects) {
            if (r.startsWith(action + "#")) {
                rejects.remove(r);
                throw new UpnpError(Integer.parseInt(r.substring(action.length() + 1)));
            }
        }
        if (!"0".equals(arg(body, "InstanceID"))) {
            throw new UpnpError(ERR_INVALID_ARGS);
        }
        if (RC.equals(service)) {
            // RenderingControl keys volume by a Channel argument such as Master, but this stub
            // ignores Channel and keeps one volume for all channels.
            if ("GetVolume".equals(action)) {
                return "<CurrentVolume>" + volume + "</CurrentVolume>";
            } else if ("SetVolume".equals(action)) {
                setVolume(number(arg(body, "DesiredVolume")));
                return "";
            }
            throw new UpnpError(ERR_INVALID_ACTION);
        }
        if ("SetAVTransportURI".equals(action)) {
            String u = arg(body, "CurrentURI");
            if (null == u || u.isEmpty()) {
                throw new UpnpError(ERR_INVALID_ARGS);
            }
            String meta = arg(body, "CurrentURIMetaData");
            setUri(u, null == meta ? "" : meta);
            return "";
        } else if ("Play".equals(action)) {
            // The Speed argument of Play is ignored here, so the stub always plays at normal
            // speed, whereas an AVTransport renderer may honour or refuse other speeds.
            play();
            return "";
        } else if ("Pause".equals(action)) {
            pause();
            return "";
        } else if ("Stop".equals(action)) {
            stopPlayback();
            return "";
        } else if ("Seek".equals(action)) {
            // AVTransport also defines other seek units, such as ABS_TIME and TRACK_NR, but this
            // stub accepts only REL_TIME and answers 710 to the rest.
            if (!"REL_TIME".equals(arg(body, "Unit"))) {
                throw new UpnpError(ERR_SEEK_MODE_NOT_SUPPORTED);
            }
            seek(parseTime(arg(body, "Target")));
            return "";
        } else if ("GetTransportInfo".equals(action)) {
            tick();
            return "<CurrentTransportState>" + state + "</CurrentTransportState><CurrentTransportStatus>OK</CurrentTransportStatus>"
                    + "<CurrentSpeed>1</CurrentSpeed>";
        } else if ("GetPositionInfo".equals(action)) {
            tick();
            return "<Track>" + (uri.isEmpty() ? 0 : 1) + "</Track><TrackDuration>" + time(durationMs) + "</TrackDuration>"
                    + "<TrackMetaData>" + escape(metadata) + "</TrackMetaData><TrackURI>" + escape(uri) + "</TrackURI>"
                    + "<RelTime>" + time(positionMs) + "</RelTime><AbsTime>" + time(positionMs) + "</AbsTime>"
                    + "<RelCount>2147483647</RelCount><AbsCount>2147483647</AbsCount>";
        } else if ("GetMediaInfo".equals(action)) {
            return "<NrTracks>" + (uri.isEmpty() ? 0 : 1) + "</NrTracks><MediaDuration>" + time(durationMs) + "</MediaDuration>"
                    + "<CurrentURI>" + escape(uri) + "</CurrentURI><CurrentURIMetaData>" + escape(metadata) + "</CurrentURIMetaData>"
                    + "<NextURI></NextURI><NextURIMetaData></NextURIMetaData><PlayMedium>NETWORK</PlayMedium>"
                    + "<RecordMedium>NOT_IMPLEMENTED</RecordMedium><WriteStatus>NOT_IMPLEMENTED</WriteStatus>";
        }
        throw new UpnpError(ERR_INVALID_ACTION);
    }

    private String description() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>" + DEVICE_TYPE + "</deviceType><friendlyName>" + escape(name) + "</friendlyName>"
                + "<manufacturer>" + escape(manufacturer) + "</manufacturer><modelName>" + escape(model) + "</modelName>"
                + "<UDN>uuid:" + uuid + "</UDN><serviceList>"
                + service(AVT, "AVTransport") + service(RC, "RenderingControl")
                + "</serviceList></device></root>";
    }

    /**
     * The SCPD and event URLs listed here get a 404 from serve, so unlike a real renderer this
     * stub serves no service descriptions and takes no event subscriptions, and a controller can
     * learn state changes only by polling the Get actions.
     */
    private static String service(String type, String name) {
        return "<service><serviceType>" + type + "</serviceType><serviceId>urn:upnp-org:serviceId:" + name + "</serviceId>"
                + "<SCPDURL>/" + name + "/scpd.xml</SCPDURL><controlURL>/" + name + "/control</controlURL>"
                + "<eventSubURL>/" + name + "/event</eventSubURL></service>";
    }

    private static int number(String s) throws UpnpError {
        try {
            return Integer.parseInt(null == s ? "" : s.trim());
        } catch (NumberFormatException e) {
            throw new UpnpError(ERR_INVALID_ARGS);
        }
    }

    private static long parseTime(String t) throws UpnpError {
        Matcher m = Pattern.compile("^\\s*(\\d+):(\\d{1,2}):(\\d{1,2})(?:\\.\\d+)?\\s*$").matcher(null == t ? "" : t);
        if (!m.find()) {
            throw new UpnpError(ERR_INVALID_ARGS);
        }
        return (Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3))) * 1000;
    }

    private static String time(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** the unescaped text of an argument element of the action, or null */
    private static String arg(String body, String name) {
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
        if (m.find()) {
            return unescape(m.group(1));
        }
        return Pattern.compile("<" + name + "\\s*/>").matcher(body).find() ? "" : null;
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        ex.sendResponseHeaders(code, bytes.length > 0 ? bytes.length : -1);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
        ex.close();
    }
}
