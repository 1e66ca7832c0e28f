/*
 * Wraps one platform route object and reads its interface name and gateway through reflection,
 * because the object is held untyped. Each getter logs a failed reflective call and returns null.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.network2;

import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;

public class RouteEntry {
    private String tag() {
        return LogEx.tag(this);
    }

    @Nullable
    public static RouteEntry wrap(Object route) {
        // The object is not checked to be a route; a wrong type shows up only later, as
        // NoSuchMethodException in the getters.
        Preconditions.checkNotEmptyFlag(route != null);
        RouteEntry routeEntry = new RouteEntry();
        routeEntry.route = route;
        return routeEntry;
    }

    private Object route;

    private RouteEntry() {
    }

    /**
     * RouteInfo.getInterface
     */
    public String getInterfaceName() {
        Object object = null;
        try {
            object = route
                    .getClass()
                    .getMethod("getInterface")
                    .invoke(route);
        } catch (IllegalAccessException e) {
            LogEx.e(tag(), e.toString());
        } catch (InvocationTargetException e) {
            LogEx.e(tag(), e.toString());
        } catch (NoSuchMethodException e) {
            LogEx.e(tag(), e.toString());
        }

        // Null passes through the cast; a non-String result would throw ClassCastException.
        return String.class.cast(object);
    }

    /**
     * RouteInfo.getGateway
     */
    public InetAddress getGateway() {
        Object object = null;
        try {
            object = route
                    .getClass()
                    .getMethod("getGateway")
                    .invoke(route);
        } catch (IllegalAccessException e) {
            LogEx.e(tag(), e.toString());
        } catch (InvocationTargetException e) {
            LogEx.e(tag(), e.toString());
        } catch (NoSuchMethodException e) {
            LogEx.e(tag(), e.toString());
        }

        // Null when the call failed or returned null; otherwise the value must be an InetAddress,
        // or the cast throws.
        return InetAddress.class.cast(object);
    }
}
