// Part of the multiscreen SDK stand-in (see MultiScreen): the UPnP wire work of the control point:
// device description over HTTP, SOAP actions and faults, SSDP headers, REL_TIME values. The
// stand-in TV (com.gardazo.standin.TvRenderer) shares its header, escape and read helpers.
package com.youku.multiscreen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Upnp {
    private static final int TIMEOUT_MS = 5000;

    static class Device {
        Client client;
        String avtUrl;
        String rcUrl;
    }

    /** A SOAP fault: the UPnP errorCode the renderer gave. */
    static class Fault extends IOException {
        final int code;

        Fault(int code) {
            super("upnp error " + code);
            this.code = code;
        }
    }

    static Device describe(String url, String from) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        String xml;
        try {
            if (200 != conn.getResponseCode()) {
                throw new IOException("description http " + conn.getResponseCode());
            }
            xml = read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
        if (!xml.contains(":device:MediaRenderer:")) {
            throw new IOException("not a media renderer");
        }
        String base = tag(xml, "URLBase");
        URL baseUrl = new URL(null != base && !base.trim().isEmpty() ? base.trim() : url);
        Device d = new Device();
        String udn = tag(xml, "UDN");
        d.client = new Client(null == udn ? null : udn.trim().replaceFirst("(?i)^uuid:", ""), tag(xml, "friendlyName"),
                tag(xml, "manufacturer"), tag(xml, "modelName"), url, from);
        Matcher m = Pattern.compile("<service>(.*?)</service>", Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            String type = tag(m.group(1), "serviceType");
            String control = tag(m.group(1), "controlURL");
            if (null == type || null == control) {
                continue;
            }
            if (type.contains(":service:AVTransport:")) {
                d.avtUrl = new URL(baseUrl, control.trim()).toString();
            } else if (type.contains(":service:RenderingControl:")) {
                d.rcUrl = new URL(baseUrl, control.trim()).toString();
            }
        }
        if (null == d.avtUrl || null == d.rcUrl || !d.client.checkValid()) {
            throw new IOException("incomplete description");
        }
        return d;
    }

    /** Posts the action with its arguments (name, value, ...); returns the response body. */
    static String soap(String controlUrl, String service, String action, String... args) throws IOException {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        body.append("<u:").append(action).append(" xmlns:u=\"").append(service).append("\">");
        for (int i = 0; i + 1 < args.length; i += 2) {
            body.append('<').append(args[i]).append('>').append(escape(args[i + 1])).append("</").append(args[i]).append('>');
        }
        body.append("</u:").append(action).append("></s:Body></s:Envelope>");

        HttpURLConnection conn = (HttpURLConnection) new URL(controlUrl).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        conn.setRequestProperty("SOAPACTION", "\"" + service + "#" + action + "\"");
        try {
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            if (200 == code) {
                return read(conn.getInputStream());
            }
            String fault = null == conn.getErrorStream() ? "" : read(conn.getErrorStream());
            String errorCode = tag(fault, "errorCode");
            try {
                throw new Fault(Integer.parseInt(null == errorCode ? "" : errorCode.trim()));
            } catch (NumberFormatException e) {
                throw new IOException("http " + code);
            }
        } finally {
            conn.disconnect();
        }
    }

    /** The unescaped text of the first element of that local name, or null. */
    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<(?:[\\w-]+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:[\\w-]+:)?" + name + ">",
                Pattern.DOTALL).matcher(xml);
        return m.find() ? unescape(m.group(1)) : null;
    }

    public static String header(String msg, String name) {
        Matcher m = Pattern.compile("(?im)^" + name + ":\\s*(.*?)\\s*$").matcher(msg);
        return m.find() ? m.group(1) : null;
    }

    static String toTime(int ms) {
        int s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** "H:MM:SS" or "H:MM:SS.fff" to ms. */
    static long fromTime(String t) throws IOException {
        Matcher m = Pattern.compile("^\\s*(\\d+):(\\d{1,2}):(\\d{1,2})(?:\\.(\\d+))?").matcher(null == t ? "" : t);
        if (!m.find()) {
            throw new IOException("bad time: " + t);
        }
        long ms = (Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3))) * 1000;
        if (null != m.group(4)) {
            ms += Long.parseLong((m.group(4) + "00").substring(0, 3));
        }
        return ms;
    }

    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
