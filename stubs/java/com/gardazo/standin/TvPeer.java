// Stand-in for the TV that the remote (IDC, TCP 13511) and InputBoost (TCP 3988) code talks to:
// two loopback servers. IDC: answers LoginReq with DeviceInfo (key, version, name, model, uuid,
// os), echoes heartbeats, answers the command requests it knows (package info from its installed
// package table, get/set of its properties), records launches, keys and module sessions, and
// announces modules. InputBoost: answers LOGIN with the version and session id, answers each
// keep-alive, records the input commands and mode changes, tells the app in front. The phone is pointed at it by the system properties
// tvhelper.idc.port, tvhelper.ib.port and tvhelper.idc.local_ip.
package com.gardazo.standin;

import com.renretra.tv.lib.ali_tvidclib.packet.DeviceInfoPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.FinishModulePacket;
import com.renretra.tv.lib.ali_tvidclib.packet.GetPropPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcBasePacket;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcPacket_Cmd_LaunchSth;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcPacket_LoginReq;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcRawPacket_OpCmd_Key;
import com.renretra.tv.lib.ali_tvidclib.packet.LaunchPackagePacket;
import com.renretra.tv.lib.ali_tvidclib.packet.ModuleDataPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.ModuleInfoPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.PackageInfoPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.PacketFactory;
import com.renretra.tv.lib.ali_tvidclib.packet.PropResultPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.SequencePacket;
import com.renretra.tv.lib.ali_tvidclib.packet.SetPropPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.SyncModulePacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TvPeer {
    public static final int IB_MAGIC = 0x11228899;

    public String devName = "Stand-in TV";
    public String devModel = "StandIn-1";
    public String devUuid = "standin-tv-0001";
    public String devOs = "Android";
    public String devOsVer = "9";
    public int version = 2100200600;
    public String ibVersion = "3.13";
    /** Installed packages: name to {versionCode, versionName}. */
    public final Map<String, Object[]> packages = Collections.synchronizedMap(new HashMap<String, Object[]>());
    public final Map<String, String> props = Collections.synchronizedMap(new HashMap<String, String>());

    /** What the phone sent: "login:TYPE", "seq:N", "launch:TYPE:action:extra", "key:code:op", "sync:id", "finish:id", "data:id:len", "ib:0xTYPE:body". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private final InetAddress address;
    private final ServerSocket idcServer;
    private final ServerSocket ibServer;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
    /** Logged-in (NORMAL or QRCODE) IDC links and their keys. */
    private final Map<Socket, Integer> idcLinks = Collections.synchronizedMap(new HashMap<Socket, Integer>());
    /** Logged-in InputBoost links and their session ids. */
    private final Map<Socket, Integer> ibLinks = Collections.synchronizedMap(new HashMap<Socket, Integer>());
    private final Random random = new Random();
    private volatile boolean running = true;

    /** Ports 0 take ephemeral ports. */
    public TvPeer(String host, int idcPort, int ibPort) throws IOException {
        address = InetAddress.getByName(host);
        idcServer = new ServerSocket(idcPort, 50, address);
        ibServer = new ServerSocket(ibPort, 50, address);
        acceptLoop(idcServer, true);
        acceptLoop(ibServer, false);
    }

    public String getHost() {
        return address.getHostAddress();
    }

    public int getIdcPort() {
        return idcServer.getLocalPort();
    }

    public int getIbPort() {
        return ibServer.getLocalPort();
    }

    /** The TV goes away: servers and every link are closed. */
    public void stop() {
        running = false;
        closeQuietly(idcServer);
        closeQuietly(ibServer);
        synchronized (clients) {
            for (Socket s : clients) {
                closeQuietly(s);
            }
            clients.clear();
        }
    }

    public boolean hasReceived(String prefix) {
        synchronized (received) {
            for (String r : received) {
                if (r.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Announces a module (20000 ModuleInfo) to every logged-in phone. */
    public void announceModule(String name, int moduleId, int moduleVer, boolean online) throws IOException {
        ModuleInfoPacket p = new ModuleInfoPacket();
        p.moduleName = name;
        p.moduleId = moduleId;
        p.moduleVer = moduleVer;
        p.online = online;
        sendToLinks(p);
    }

    /** Sends module data (20100) to every logged-in phone. */
    public void sendModuleData(int moduleId, byte[] data) throws IOException {
        ModuleDataPacket p = new ModuleDataPacket();
        p.moduleId = moduleId;
        p.userData = ByteBuffer.wrap(data);
        sendToLinks(p);
    }

    /** Tells every InputBoost link the app in front (0x112), with the trailing byte the phone drops. */
    public void setCurrentApp(String app) throws IOException {
        byte[] json = ("{\"cur_app\":\"" + app + "\"}").getBytes(StandardCharsets.UTF_8);
        byte[] body = java.util.Arrays.copyOf(json, json.length + 1);
        Map<Socket, Integer> links;
        synchronized (ibLinks) {
            links = new HashMap<>(ibLinks);
        }
        for (Map.Entry<Socket, Integer> e : links.entrySet()) {
            writeIb(e.getKey(), 0x112, e.getValue(), body);
        }
    }

    private void sendToLinks(IdcBasePacket p) throws IOException {
        Map<Socket, Integer> links;
        synchronized (idcLinks) {
            links = new HashMap<>(idcLinks);
        }
        for (Map.Entry<Socket, Integer> e : links.entrySet()) {
            p.setKey(e.getValue());
            write(e.getKey(), p);
        }
    }

    private void acceptLoop(final ServerSocket server, final boolean idc) {
        Thread t = new Thread(() -> {
            while (running) {
                try {
                    final Socket s = server.accept();
                    clients.add(s);
                    Thread c = new Thread(() -> {
                        try {
                            if (idc) {
                                serveIdc(s);
                            } else {
                                serveIb(s);
                            }
                        } catch (IOException ignored) {
                            // the phone closed the link, or the TV went away
                        } finally {
                            idcLinks.remove(s);
                            ibLinks.remove(s);
                            clients.remove(s);
                            closeQuietly(s);
                        }
                    }, "TvPeer-client");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, idc ? "TvPeer-idc" : "TvPeer-ib");
        t.setDaemon(true);
        t.start();
    }

    // ---- IDC: 16-byte header (magic 130311, key, type, total length), then the body ----

    private void serveIdc(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        int connKey = 0;
        while (true) {
            byte[] whole = readIdcPacket(in);
            ByteBuffer b = ByteBuffer.wrap(whole);
            b.getInt();
            b.getInt();
            int type = b.getInt();
            if (!PacketFactory.isKnownType(type)) {
                continue;
            }
            IdcBasePacket req = PacketFactory.create(type);
            if (!req.decode(ByteBuffer.wrap(whole))) {
                throw new IOException("bad packet " + type);
            }

            if (req instanceof IdcPacket_LoginReq) {
                IdcPacket_LoginReq login = (IdcPacket_LoginReq) req;
                received.add("login:" + login.loginType);
                connKey = 1 + random.nextInt(Integer.MAX_VALUE - 1);
                DeviceInfoPacket info = new DeviceInfoPacket();
                info.ver = version;
                info.connKey = connKey;
                info.devName = devName;
                info.devModel = devModel;
                info.devUuid = devUuid;
                info.devOs = devOs;
                info.devOsVer = devOsVer;
                info.setKey(connKey);
                write(s, info);
                if (IdcPacket_LoginReq.IdcLoginType.NORMAL == login.loginType
                        || IdcPacket_LoginReq.IdcLoginType.QRCODE == login.loginType) {
                    idcLinks.put(s, connKey);
                }
            } else if (req instanceof SequencePacket) {
                // heartbeat: the same sequence goes back
                received.add("seq:" + ((SequencePacket) req).seq);
                write(s, req);
            } else if (req instanceof IdcPacket_Cmd_LaunchSth) {
                IdcPacket_Cmd_LaunchSth p = (IdcPacket_Cmd_LaunchSth) req;
                received.add("launch:" + p.launchType + ":" + p.action + ":" + p.extraStr);
            } else if (req instanceof IdcRawPacket_OpCmd_Key) {
                IdcRawPacket_OpCmd_Key p = (IdcRawPacket_OpCmd_Key) req;
                received.add("key:" + p.keyCode + ":" + p.op);
            } else if (req instanceof SyncModulePacket) {
                received.add("sync:" + ((SyncModulePacket) req).moduleId);
            } else if (req instanceof FinishModulePacket) {
                received.add("finish:" + ((FinishModulePacket) req).moduleId);
            } else if (req instanceof ModuleDataPacket) {
                ModuleDataPacket p = (ModuleDataPacket) req;
                received.add("data:" + p.moduleId + ":" + p.userData.capacity());
            } else if (req instanceof LaunchPackagePacket) {
                LaunchPackagePacket p = (LaunchPackagePacket) req;
                received.add("pkg:" + p.packageName);
                PackageInfoPacket resp = new PackageInfoPacket();
                resp.cmdReqId = p.cmdReqId;
                resp.packageName = p.packageName;
                Object[] pkg = packages.get(p.packageName);
                resp.existed = null != pkg;
                resp.versionCode = null != pkg ? (Integer) pkg[0] : 0;
                resp.versionName = null != pkg ? (String) pkg[1] : "";
                resp.setKey(connKey);
                write(s, resp);
            } else if (req instanceof GetPropPacket) {
                GetPropPacket p = (GetPropPacket) req;
                received.add("prop:" + p.isGetProp + ":" + p.propKey);
                if (p.isGetProp) {
                    SetPropPacket resp = new SetPropPacket();
                    resp.cmdReqId = p.cmdReqId;
                    resp.propKey = p.propKey;
                    String val = props.get(p.propKey);
                    resp.propVal = null != val ? val : "";
                    resp.setKey(connKey);
                    write(s, resp);
                } else {
                    props.put(p.propKey, p.propVal);
                    PropResultPacket resp = new PropResultPacket();
                    resp.cmdReqId = p.cmdReqId;
                    resp.propKey = p.propKey;
                    resp.propVal = props.get(p.propKey);
                    resp.setKey(connKey);
                    write(s, resp);
                }
            } else {
                received.add("idc:" + type);
            }
        }
    }

    private static byte[] readIdcPacket(DataInputStream in) throws IOException {
        byte[] header = new byte[16];
        in.readFully(header);
        ByteBuffer h = ByteBuffer.wrap(header);
        if (h.getInt() != IdcBasePacket.IDC_PACKET_MAGIC_NUMBER) {
            throw new IOException("bad magic");
        }
        h.getInt();
        h.getInt();
        int total = h.getInt();
        if (total < 16) {
            throw new IOException("bad length");
        }
        byte[] whole = new byte[total];
        System.arraycopy(header, 0, whole, 0, 16);
        in.readFully(whole, 16, total - 16);
        return whole;
    }

    private void write(Socket s, IdcBasePacket p) throws IOException {
        ByteBuffer b = p.encode();
        writeBytes(s, b.array());
    }

    // ---- InputBoost: 20-byte header (magic, body length, type, extra, checksum), then the body ----

    private void serveIb(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        int sid = 1 + random.nextInt(0xFFFF);
        while (true) {
            if (in.readInt() != IB_MAGIC) {
                throw new IOException("bad magic");
            }
            int bodyLen = in.readInt();
            int type = in.readInt();
            in.readInt();
            in.readInt();
            byte[] body = new byte[bodyLen];
            in.readFully(body);

            if (0x01 == type) {
                // LOGIN
                received.add("ib:login");
                ibLinks.put(s, sid);
                writeIb(s, 0x10000001, sid, ("{\"ver\":\"" + ibVersion + "\",\"sid\":" + sid + "}").getBytes(StandardCharsets.UTF_8));
            } else if (0x00 == type) {
                // KEEP_ALIVE
                received.add("ib:keepalive");
                writeIb(s, 0x10000000, sid, ("{\"ts\":" + System.currentTimeMillis() + "}").getBytes(StandardCharsets.UTF_8));
            } else {
                received.add(String.format("ib:0x%x:%s", type, new String(body, StandardCharsets.UTF_8)));
            }
        }
    }

    private void writeIb(Socket s, int type, int sid, byte[] body) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(20 + body.length);
        b.putInt(IB_MAGIC).putInt(body.length).putInt(type).putInt(0).putInt(body.length ^ sid).put(body);
        writeBytes(s, b.array());
    }

    private static void writeBytes(Socket s, byte[] bytes) throws IOException {
        synchronized (s) {
            OutputStream out = s.getOutputStream();
            out.write(bytes);
            out.flush();
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
