/*
 * Tracks which connectivity type the device is on and tells registered listeners when it changes.
 * create() builds the single instance, which registers a receiver for connectivity broadcasts on
 * the context from AppContextHolder; each broadcast re-detects the type and pushes it to
 * listeners. lastNotified records what each listener last received, so a listener is not told the
 * same type twice in a row. destroy() unregisters the receiver and expects every listener to have
 * been removed first.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 监听当前的设备网络连接类型
 */
public class ConnectivityMonitor {

    private String logTag() {
        return LogEx.tag(this);
    }

    private static ConnectivityMonitor instance;
    public static void create() {
        // Guards against a second create() while an instance exists; destroy() must run in
        // between.
        Preconditions.checkNotEmptyFlag(instance == null);
        instance = new ConnectivityMonitor();
    }
    public static void destroy(){
        if(instance != null){
            // The static reference is cleared before unregister runs, so isCreated() reports false
            // from here on, whatever unregister's checks decide.
            ConnectivityMonitor tmp = instance;
            instance = null;
            tmp.unregister();
        }
    }
    public static ConnectivityMonitor getInstance() {
        Preconditions.checkNotEmptyFlag(instance != null);
        return instance;
    }
    public static boolean isCreated() {
        return instance != null;
    }

    private ConnectivityManager connectivityManager;
    /**
     * Null until the first broadcast arrives; getCurrentType turns that into NONE.
     */
    private ConnectivityMgr.ConnectivityType currentType;
    private LinkedList<ConnectivityMgr.ConnectivityListener> listeners = new LinkedList<ConnectivityMgr.ConnectivityListener>();
    // 每个监听者最近一次被通知的类型
    private HashMap<ConnectivityMgr.ConnectivityListener, ConnectivityMgr.ConnectivityType> lastNotified = new HashMap<ConnectivityMgr.ConnectivityListener, ConnectivityMgr.ConnectivityType>();

    /**
     * AppContextHolder must hold a context before create(), since both calls here dereference what
     * getContext() returns.
     */
    private ConnectivityMonitor() {
        connectivityManager = (ConnectivityManager) AppContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        AppContextHolder.getContext().registerReceiver(
                receiver,
                intentFilter);
    }

    private void unregister() {
        //如果还有注册者，不能销毁
        Preconditions.checkEmpty(listeners.toArray(),"connectivity listener");

        // removeListener clears both collections together, so once every listener is removed this
        // map is empty too.
        Preconditions.checkNotEmptyFlag(lastNotified.isEmpty());
        AppContextHolder.getContext()
                .unregisterReceiver(receiver);
    }

    public void addListener(ConnectivityMgr.ConnectivityListener listener){
        Preconditions.checkNotEmptyFlag(listener != null);
        // A listener can be registered only once; removing it first allows adding it again.
        Preconditions.checkTrue("duplicated register", !listeners.contains(listener) && !lastNotified.containsKey(listener));
        listeners.add(listener);

        // A late listener is told the known type at once and recorded in lastNotified, so a
        // following broadcast of the same type does not repeat it. When the type is null or NONE
        // it hears nothing until a broadcast arrives.
        if (null != currentType && currentType != ConnectivityMgr.ConnectivityType.NONE) {
            lastNotified.put(listener, currentType);
            listener.onConnectivityChanged(currentType);
        }
    }

    public void removeListener(ConnectivityMgr.ConnectivityListener listener){
        Preconditions.checkNotEmptyFlag(listener != null);
        lastNotified.remove(listener);
        listeners.remove(listener);
    }

    public ConnectivityMgr.ConnectivityType getCurrentType() {
        return (currentType!= null) ? currentType : ConnectivityMgr.ConnectivityType.NONE;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Set to the previous currentType at each refresh, so it is null during the first one.
        private ConnectivityMgr.ConnectivityType lastType;
        @Override
        public void onReceive(Context paramAnonymousContext,
                              Intent paramAnonymousIntent) {

            String action = paramAnonymousIntent.getAction();
            // Only intents with a non-empty CONNECTIVITY_ACTION action trigger a refresh.
            if (!StringUtils2.isNotEmpty(action)
                    || !action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
                return;
            refreshConnectivity();
        }

        private void refreshConnectivity() {
            lastType = currentType;
            currentType = detectConnectivityType();
            LogEx.info(logTag(), "previous connectivity type: " + lastType + ", current: " + currentType);
            // On the first broadcast lastType is null, so no NONE is sent. After that, a switch
            // from type A to B reaches listeners as NONE then B; a repeated broadcast of A sends
            // nothing new.
            if(null != lastType && lastType != currentType && currentType != ConnectivityMgr.ConnectivityType.NONE){
                notifyListeners(ConnectivityMgr.ConnectivityType.NONE);
            }
            notifyListeners(currentType);
        }

        private void notifyListeners(ConnectivityMgr.ConnectivityType type) {
            Preconditions.checkNotEmptyFlag(type != null);
            LogEx.info(logTag(), "notify: " + type);

            // Works on a snapshot array: listeners added during the callbacks wait for the next
            // notification, and one removed mid-loop is still called in this round.
            Object[] tmpArray = listeners.toArray();
            // Real types go out in registration order, NONE in reverse registration order.
            if (type != ConnectivityMgr.ConnectivityType.NONE) {
                for (Object tmp : tmpArray) {
                    notifyListener((ConnectivityMgr.ConnectivityListener) tmp, type);
                }
            } else {
                // 逆序
                for (int i=tmpArray.length-1; i>=0; --i) {
                    notifyListener((ConnectivityMgr.ConnectivityListener) tmpArray[i], type);
                }
            }
        }

        private void notifyListener(ConnectivityMgr.ConnectivityListener listener, ConnectivityMgr.ConnectivityType type) {
            Preconditions.checkNotEmptyFlag(listener != null);
            Preconditions.checkNotEmptyFlag(type != null);

            // Compares against the last type this listener received. A listener with no entry gets
            // null here, so its first call always goes through. Example: a listener added while
            // type A is current is recorded as A, and a later broadcast of A skips it.
            if (lastNotified.get(listener) != type) {
                lastNotified.put(listener, type);
                listener.onConnectivityChanged(type);
            }
        }
    };

    /**
     * Asks the platform about each enum constant's sdkValue, skipping the first constant, and
     * returns the first one whose network is CONNECTED, so declaration order sets priority; NONE
     * if no constant is connected.
     */
    private ConnectivityMgr.ConnectivityType detectConnectivityType() {
        boolean bHasConnection = false;
        ConnectivityMgr.ConnectivityType[] items = ConnectivityMgr.ConnectivityType.values();

        int startIdx = 1;
        int i = startIdx;
        for (; i<items.length; ++i) {
            NetworkInfo networkInfo = null;
            try {
                networkInfo = connectivityManager.getNetworkInfo(items[i].param().sdkValue);
            } catch (RuntimeException e) {
                LogEx.error(logTag(), "failed to getNetworkInfo: "+e);
            }
            if (null != networkInfo && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                LogEx.info(logTag(), "current connectivity: "+items[i]);
                bHasConnection = true;
            }
            if (bHasConnection) {
                break;
            }
        }
        // After a break, i still points at the connected constant; without one, items[i] is never
        // read.
        return bHasConnection ? items[i] : ConnectivityMgr.ConnectivityType.NONE;
    }
}
