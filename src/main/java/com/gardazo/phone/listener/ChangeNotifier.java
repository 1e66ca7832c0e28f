/*
 * Broadcasts an integer state to registered listeners through one shared instance from
 * getInstance. The listener list is static and is created on the first addListener. Null or
 * already registered listeners are ignored. notifyChanged calls every listener in the order they
 * were added, on the calling thread, and does nothing when none are registered.
 */
package com.gardazo.phone.listener;

import android.os.RemoteException;

import com.gardazo.phone.util.CommonUtils;

import java.util.ArrayList;

public class ChangeNotifier {

    public final static int STATE_IDLE = 0;
    public final static int STATE_ACTIVE = 1;

    private static ArrayList<ChangeListener> listeners;
    private static ChangeNotifier mChangeNotifier;

    public interface ChangeListener {
        void onChanged(int state);
    }

    /**
     * Builds the single instance on first use; synchronized so concurrent first calls share one
     * object.
     */
    public static synchronized ChangeNotifier getInstance() {
        if (mChangeNotifier == null) {
            mChangeNotifier = new ChangeNotifier();
        }
        return mChangeNotifier;
    }

    public void addListener(ChangeListener listener) throws RemoteException {
        if (listeners == null) {
            listeners = new ArrayList<ChangeListener>();
        }

        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ChangeListener listener) throws RemoteException {
        if (listeners != null && listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyChanged(int state) {
        if (!CommonUtils.isEmpty(listeners)) {
            for (ChangeListener listener : listeners) {
                listener.onChanged(state);
            }
        }
    }
}
