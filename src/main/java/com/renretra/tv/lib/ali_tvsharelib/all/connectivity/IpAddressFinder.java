/*
 * Looks up addresses of the local network interface that belongs to a given connectivity type.
 * create() makes the single instance. getIpAddress, getInterfaceName and getMacAddress walk the
 * system interface list, keep interfaces that are up, not loopback and whose name the type's
 * param() accepts, and take the first that yields a usable value. getHostAddress asks
 * NetworkLinkInfo instead. Each lookup needs a non-null type other than NONE and returns an empty
 * string when nothing fits, so callers test for emptiness rather than null.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.connectivity;

import com.renretra.tv.lib.ali_tvsharelib.all.network2.NetworkLinkInfo;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public class IpAddressFinder {

    private String logTag() {
        return LogEx.tag(this);
    }

    private static IpAddressFinder instance;
    public static void create() {
        Preconditions.checkNotEmptyFlag(instance == null);
        instance = new IpAddressFinder();
    }
    public static void destroy(){
        if(instance != null){
            IpAddressFinder tmp = instance;
            instance = null;
            tmp.cleanup();
        }
    }
    public static IpAddressFinder getInstance() {
        Preconditions.checkNotEmptyFlag(instance != null);
        return instance;
    }
    public static boolean isCreated() {
        return instance != null;
    }

    private IpAddressFinder() {

    }

    private void cleanup() {

    }

    /**
     * 获取指定连接类型的网卡上的IP地址，找不到时返回空串
     * @param connectivityType
     * @return
     */
    public String getIpAddress(ConnectivityMgr.ConnectivityType connectivityType) {
        // NONE has no interface to look up, so it is rejected like null.
        Preconditions.checkNotEmptyFlag(null != connectivityType && connectivityType != ConnectivityMgr.ConnectivityType.NONE);
        LogEx.info(logTag(), "hit, type: " + connectivityType);
        boolean bSuccess = false;
        String ipAddress = null;
        Enumeration<NetworkInterface> interfaces;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
            loop1:
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                if (!networkInterface.isLoopback() && networkInterface.isUp()
                        && connectivityType.param().matchesInterface(networkInterface.getName())) {
                    // An interface that passes the filters but has no usable address is passed
                    // over, and the search goes on to the next one.
                    ipAddress = getIpOfInterface(networkInterface);
                    if (StringUtils2.isNotEmpty(ipAddress)) {
                        bSuccess = true;

                        LogEx.info(logTag(), "network interface: "+networkInterface + ", found ip: "+ipAddress);

                        break loop1;
                    }
                }
            }
        } catch (SocketException e) {
            LogEx.error(logTag(), e);
        } catch (NullPointerException e) {
            LogEx.error(logTag(), e);
        }
        // ipAddress can still be null here if an exception came before any interface was checked;
        // both that and the no-match case become an empty string.
        if (! bSuccess) {
            ipAddress = "";
        }
        return ipAddress;
    }

    /**
     * 获取指定连接类型的网卡名（第一个有IP的网卡），找不到时返回空串
     */
    public String getInterfaceName(ConnectivityMgr.ConnectivityType connectivityType) {
        // Uses the same three interface tests as getIpAddress and also requires a usable address,
        // so when no error occurs it names the interface that getIpAddress reads from.
        Preconditions.checkNotEmptyFlag(null != connectivityType && connectivityType != ConnectivityMgr.ConnectivityType.NONE);
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isLoopback() && networkInterface.isUp()
                        && connectivityType.param().matchesInterface(networkInterface.getName())
                        && StringUtils2.isNotEmpty(getIpOfInterface(networkInterface))) {
                    return networkInterface.getName();
                }
            }
        } catch (SocketException e) {
            LogEx.error(logTag(), e);
        }
        return "";
    }

    public String getMacAddress(ConnectivityMgr.ConnectivityType connectivityType) {
        Preconditions.checkNotEmptyFlag(null != connectivityType && connectivityType != ConnectivityMgr.ConnectivityType.NONE);
        LogEx.info(logTag(), "hit, type: " + connectivityType);
        boolean bSuccess = false;
        String macAddress = "";

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            loop1: for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                if (! networkInterface.isLoopback() && networkInterface.isUp()
                        && connectivityType.param().matchesInterface(networkInterface.getName())) {
                    // Interfaces whose hardware address is null or empty are passed over.
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (null != hardwareAddress && hardwareAddress.length > 0) {
                        macAddress = StringUtils2.toColonHex(hardwareAddress);
                        // A hex string that fails isMacAddress leaves bSuccess false, so the loop
                        // keeps looking and the reset below discards that string.
                        if (StringUtils2.isMacAddress(macAddress)) {
                            bSuccess = true;
                        }
                    }
                }
                // Sits outside the filter test but is only true after a valid address was found,
                // so the first valid interface wins.
                if (bSuccess) {
                    break loop1;
                }
            }
        } catch (SocketException e) {
            LogEx.error(logTag(), e);
        } catch (NullPointerException e) {
            LogEx.error(logTag(), e);
        }
        if (! bSuccess) {
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * 通过链路信息获取主机地址，找不到时返回空串
     * @param connectivityType
     * @return
     */
    public String getHostAddress(ConnectivityMgr.ConnectivityType connectivityType) {
        Preconditions.checkNotEmptyFlag(connectivityType != null && connectivityType != ConnectivityMgr.ConnectivityType.NONE);
        // Takes its address from NetworkLinkInfo rather than the interface list, so the result can
        // differ from getIpAddress; missing link info or a missing address gives an empty string.
        NetworkLinkInfo linkInfo = NetworkLinkInfo.create(connectivityType);
        InetAddress inetAddress = (linkInfo != null)?linkInfo.getAddress():null;
        return (inetAddress != null) ? inetAddress.getHostAddress() : "";
    }

    /**
     * Returns the text of the first address that is not wildcard, link-local, loopback or
     * multicast and that isIpAddress accepts; otherwise it returns an empty string. An IPv6 fe80::
     * address, for example, is dropped by isLinkLocalAddress before isIpAddress is consulted.
     */
    private String getIpOfInterface(final NetworkInterface networkInterface) {
        String ipAddress = null;
        boolean bResult = false;
        for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
            if (!inetAddress.isAnyLocalAddress() &&
                    !inetAddress.isLinkLocalAddress()  &&
                    !inetAddress.isLoopbackAddress() &&
                    !inetAddress.isMulticastAddress()) {
                ipAddress = inetAddress.getHostAddress();
                // 过滤异类IP
                if (StringUtils2.isIpAddress(ipAddress)) {
                    bResult = true;
                }
            }
            if (bResult) {
                break; // 匹配第一个
            }
        }
        if (! bResult) {
            ipAddress = "";
        }
        return ipAddress;
    }


}
