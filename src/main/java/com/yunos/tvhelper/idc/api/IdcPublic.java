/*
 * Declares the shared contracts of the device-connection layer: interfaces for the comm link,
 * command requests, the device store and its sessions, network traversal and single-target
 * detection, together with their listener types, error and type enums, and two value classes.
 * DeviceKey names a device by host plus an optional tag and defines value equality on both fields,
 * so keys built separately for the same device match. DevInfo is a plain mutable record describing
 * one found device, handed to traversal and detection callbacks. Implementations are reached
 * through the bundle interface rather than built here.
 */
package com.yunos.tvhelper.idc.api;

import com.renretra.tv.lib.ali_tvidclib.packet.IdcBasePacket;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcPacket_LoginReq;
import com.renretra.tv.lib.ali_tvidclib.packet.CmdReqIdPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.CmdRespIdPacket;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.yunos.conn.aidl.IConnPacket;

import java.util.List;
import java.util.Map;

public class IdcPublic {

    public static interface DeviceStore {

        /**
         * Registers the listener for a host; removeHostListener undoes only the listener, while
         * removeHost and clearHost act on the host itself.
         */
        public void addHost(String hostIp, DeviceListener listener);
        public void removeHostListener(String hostIp, DeviceListener listener);

        public void addDevice(DeviceKey device, DeviceListener listener);
        public void removeDevice(DeviceKey device);

        public boolean hasHost(String hostIp);
        public boolean hasDevice(DeviceKey device);

        public void clearHost(String hostIp);

        public List<DeviceKey> listDevices(String hostIp);

        public void removeHost(String hostIp);

        public DeviceSession getSession(DeviceKey device);
    }

    public static interface DeviceListener {

        public void onAdded(DeviceKey device);
        public void onRemoved(DeviceKey device);
    }

    public static interface DeviceSession {

        public DeviceKey getDevice();

        public String getName();

        public int getStatus();

        public void setStore(IConnPacket store);

        public void setCallback(DataCallback callback);
        public void removeCallback(DataCallback callback);
    }

    public static interface DataCallback {

        public void onData(byte[] data);
    }

    /** a device is identified by its host and an optional tag */
    public static class DeviceKey {
        /**
         * Both host and tag must be non-empty here; use the one-argument constructor for a
         * host-only key.
         */
        public DeviceKey(String host, String tag) {
            Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(host));
            Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(tag));

            mHost = host;
            mTag = tag;
        }

        public DeviceKey(String host) {
            Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(host));

            mHost = host;
            // An empty tag marks a host-only key, which is how toString tells the two kinds apart.
            mTag = "";
        }

        public String getHost() {
            return mHost;
        }

        public String getTag() {
            return mTag;
        }

        @Override
        public String toString() {
            // For example, host "h" with tag "t" prints "[h@t]", and a host-only key for "h"
            // prints "[h@NULL]".
            return "[" + mHost + "@" + (StringUtils2.isNotEmpty(mTag) ? mTag : "NULL") + "]";
        }

        @Override
        public int hashCode() {
            // Keys that are equal have the same host and tag strings, so they always produce the
            // same product, which keeps hashing consistent with equals.
            return mHost.hashCode() * mTag.hashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (null == other) {
                return false;
            }
            if (other == this) {
                return true;
            }
            // Exact class comparison, so an instance of any subclass never equals a plain
            // DeviceKey, even with the same fields.
            if (other.getClass() != this.getClass()) {
                return false;
            }

            DeviceKey testee = (DeviceKey)other;
            // Both fields are set in every constructor, so neither comparison can meet a null
            // field.
            return mHost.equals(testee.mHost) && mTag.equals(testee.mTag);
        }

        private String mHost;
        private String mTag;
    }

    public static interface CmdClient {

        public void launchService(String action, String extra);

        public void launchActivity(String action, String extra);

        public void sendCommand(CmdReqIdPacket cmd, CmdResponseHandler handler);

        /**
         * Removes only the pending entry for that id; a response that later arrives with it finds
         * no handler.
         */
        public void cancelRequest(int cmdReqId);

        /** @return the number of pending requests removed for the handler */
        public int cancelHandler(CmdResponseHandler handler);
    }

    public static interface CmdResponseHandler {

        public void onResponse(CmdRespIdPacket resp);
    }

    public static interface Traverser {

        public boolean start();

        public void addListener(TraverseListener listener);

        public void stop();

        public boolean isFinished();

        public boolean isTraversing();

        public void removeListener(TraverseListener listener);
    }

    public static interface TraverseListener {

        void onStart();
        /**
         * Reports how many targets exist and how many have been visited so far.
         */
        void onProgress(int total, int traversed);
        void onFound(DevInfo dev);
        void onFinish();
    }

    public static interface Detector {

        public void startDetect();

        public void cancel();

        public String getTarget();
    }

    public static interface DetectorCallback {

        public void onDetected(Detector detector, DevInfo devInfo);
    }

    public static interface CommClient {

        public void connect();

        public void sendRequest(String host, int port, IdcPacket_LoginReq.IdcLoginType type, Object... extras);

        boolean isConnected();

        public void addStateListener(CommStateListener listener);

        public void removeStateListener(CommStateListener listener);

        public DevInfo getDevInfo();

        public void sendPacket(IdcBasePacket packet);

        public boolean needRemoveModule();
    }

    public static interface CommStateListener {

        public void onConnected();

        public void onError(IdcCommErr errCode);
    }

    /**
     * Adds packet and device events to the connect and error callbacks, so one object can be
     * registered wherever a state listener is accepted.
     */
    public static interface CommListener extends CommStateListener {

        public void onPacket(IdcBasePacket packet);

        public void onDevUpdated(IdcDevUpdatedItem item);

        public void onDevFound(String host, IdcDevType type);
    }

    public static enum IdcCommErr {
        CONNECT_FAILED,
        CONNECTION_ERR,
        NO_NETWORK
    }

    public static enum IdcDevType {
        LAN,
        WAN,
    }

    public static enum IdcDevUpdatedItem {

        DEV_NAME
    }

    public static class DevInfo {

        public String name;
        public String model;
        /**
         * Compared as a plain integer against a minimum to decide whether a device supports a
         * feature.
         */
        public int version;

        public IdcDevType devType;

        public String ip;
        public int port;
        /**
         * May be null; toString then reports a count of zero.
         */
        public Map<String, byte []> extras;

        public String vendor;
        public String osName;
        public String osVersion;

        public boolean matchesType(IdcDevType type) {
            // A null type is rejected rather than treated as a mismatch.
            Preconditions.checkNotEmptyFlag(null != type);
            return this.devType == type;
        }

        @Override
        public String toString() {
            // The "ddh" part prints only the number of extras entries, never their bytes.
            return "[" + ip + ":" + port + ", " + devType + ", " + version
                    + ", name: " + name + ", model: " + model
                    + ", " + vendor + ", os: " + osName + ", os ver: " + osVersion + ", ddh: " + (null != extras ? extras.size() : 0) + "]";
        }
    }

}
