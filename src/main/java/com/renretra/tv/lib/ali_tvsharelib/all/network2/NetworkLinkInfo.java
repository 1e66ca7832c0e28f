/*
 * Reads the link properties of one connectivity type by calling the hidden
 * ConnectivityManager.getLinkProperties(int) through reflection, and wraps the result. getRoutes()
 * pulls the route list off that object and wraps each entry as a RouteEntry, and getAddress()
 * walks those routes to pick the first usable gateway on a matching interface. Reflective failures
 * of the caught kinds are logged and yield null from create() or an empty route list.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.network2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ConnectivityManager.getLinkProperties
 */
public class NetworkLinkInfo {
    /**
     * Resolved once at class load, so AppContextHolder must hold a context before this class is
     * first used.
     */
    private static ConnectivityManager connectivityManager =
            (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

    private String tag() {
        return LogEx.tag(this);
    }

    @Nullable
    public static NetworkLinkInfo create(ConnectivityMgr.ConnectivityType type) {
        NetworkLinkInfo networkLinkInfo = null;

        // NONE has no link to query, so it is rejected along with null.
        Preconditions.checkNotEmptyFlag(type != null
                && type != ConnectivityMgr.ConnectivityType.NONE);

        LogEx.info("", "type: " + type);

        try {
            // The int argument is taken from the type's sdkValue.
            Object linkProperties = connectivityManager.getClass()
                    .getMethod("getLinkProperties", int.class)
                    .invoke(connectivityManager, type.param().sdkValue);
            if (linkProperties == null) {
                LogEx.e("", "invoke getLinkProperties failed");
            } else {
                LogEx.info("", "invoke getLinkProperties succ: " + linkProperties.getClass().getName());
                networkLinkInfo = new NetworkLinkInfo();
                networkLinkInfo.connectivityType = type;
                networkLinkInfo.linkProperties = linkProperties;
            }
        } catch (IllegalAccessException e) {
            LogEx.e("", e.toString());
        } catch (InvocationTargetException e) {
            LogEx.e("", e.toString());
        } catch (NoSuchMethodException e) {
            LogEx.e("", e.toString());
        }
        return networkLinkInfo;
    }

    /**
     * Set only by create(); getAddress() uses it to match route interface names.
     */
    private ConnectivityMgr.ConnectivityType connectivityType;

    /**
     * Platform link properties object, kept untyped and read only by reflection.
     */
    private Object linkProperties;

    private NetworkLinkInfo() {
        // clients cannot create it directly.
    }

    /**
     * LinkProperties.getRoutes
     */
    @NonNull
    public List<RouteEntry> getRoutes() {
        Object[] objects = null;

        ArrayList<RouteEntry> routeEntries = new ArrayList<>();

        try {
            Object routes = linkProperties
                    .getClass()
                    .getMethod("getRoutes")
                    .invoke(linkProperties);
            // Either result type is flattened to an array; anything else, including null, is
            // logged as a failure and leaves the list empty.
            if (routes instanceof List) {
                objects = List.class.cast(routes).toArray();
            } else if (routes instanceof Collection) {
                objects = Collection.class.cast(routes).toArray();
            } else {
                objects = null;
            }
            if (objects == null) {
                LogEx.e(tag(), "invoke getRoutes failed");
            } else {
                int count = objects.length;
                for (int i = 0; i < count; i++) {
                    // wrap() keeps the raw route object; its fields are read later by reflection.
                    routeEntries.add(RouteEntry.wrap(objects[i]));
                }
            }
        } catch (IllegalAccessException e) {
            LogEx.e(tag(), e.toString());
        } catch (InvocationTargetException e) {
            LogEx.e(tag(), e.toString());
        } catch (NoSuchMethodException e) {
            LogEx.e(tag(), e.toString());
        }
        return routeEntries;
    }

    @Nullable
    public InetAddress getAddress() {
        boolean found = false;
        InetAddress retAddr = null;
        InetAddress addr = null;
        // Each getRoutes() call repeats the reflective lookup, so the routes are not cached.
        for (RouteEntry routeEntry : getRoutes()) {
            // Routes whose interface name does not match this connectivity type are skipped;
            // routes with no name are still considered.
            if (StringUtils2.isNotEmpty(routeEntry.getInterfaceName())
                    && !connectivityType.param().matchesInterface(routeEntry.getInterfaceName())) {
                continue;
            }
            addr = routeEntry.getGateway();
            if (!addr.isAnyLocalAddress()
                    && !addr.isLinkLocalAddress()
                    && !addr.isLoopbackAddress()
                    && !addr.isMulticastAddress()
                    && StringUtils2.isIpAddress(addr.getHostAddress())) {
                found = true;
            }

            if (found) {
                retAddr = addr;
                break;
            }
        }
        // Null when no route qualifies, including when getRoutes() returned no routes.
        return retAddr;
    }
}
