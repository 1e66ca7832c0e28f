/*
 * Keeps the ordered list of projection listeners and fans out start, progress, attribute and exit
 * events to them. A listener added mid-session is brought up to date at once from the current
 * projection state. Every notify method walks an array copy, so a listener may add or remove
 * listeners inside a callback without disturbing the loop.
 */
package com.yunos.tvhelper.youku.dlna.biz.proj;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaPlayerAttr;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjExitReason;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjStat;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.ProjListener;

import java.util.LinkedList;

class ProjListeners {

    private String getLogTag() {
        return LogEx.tag(this);
    }

    ProjListeners() {
        final String TAG = getLogTag();

        LogEx.i(TAG, "hit");
    }

    /**
     * Fails the Preconditions check when any listener is still registered.
     */
    void checkListenersReleased() {
        final String TAG = getLogTag();
        LogEx.i(TAG, "hit");

        Preconditions.checkEmpty(this.listeners.toArray(), "dlna proj listener");
    }

    /**
     * A null listener, or one that is already registered, fails the Preconditions checks before
     * anything is added.
     */
    void addListener(ProjListener p_listener) {
        Preconditions.checkNotEmptyFlag(null != p_listener);
        Preconditions.checkTrue("duplicated register", !listeners.contains(p_listener));

        this.listeners.add(p_listener);

        // request already ok or in processing, notify immediately
        if (DlnaProjStat.STARTING == DlnaApi.getBiz().getProj().getProjStat()) {
            p_listener.onStart();

        } else if (DlnaProjStat.PLAYING == DlnaApi.getBiz().getProj().getProjStat()) {
            // In PLAYING the new listener also gets onProgress(0), the same call that notifyError
            // makes for code 0.
            p_listener.onStart();
            p_listener.onProgress(0);
        }
    }

    void removeListener(ProjListener p_listener) {
        Preconditions.checkNotEmptyFlag(null != p_listener);

        // onExit(UNREGISTER_LISTENER) is sent only when the listener was actually registered;
        // removing an unknown listener does nothing.
        if (this.listeners.remove(p_listener))
            p_listener.onExit(DlnaProjExitReason.UNREGISTER_LISTENER);
    }

    void notifyProjStarted() {
        final String TAG = getLogTag();
        LogEx.i(TAG, "hit");

        for (Object item : this.listeners.toArray())
            (ProjListener.class.cast(item)).onStart();
    }

    void notifyError(int p_err) {
        final String TAG = getLogTag();
        LogEx.i(TAG, "hit, err code: " + p_err);

        // Code 0 is sent as onProgress(0) in registration order. Any other code goes to onProgress
        // in reverse order, newest listener first.
        if (0 == p_err) {
            for (Object item : this.listeners.toArray())
                (ProjListener.class.cast(item)).onProgress(0);
        } else {
            final Object[] listeners = this.listeners.toArray();
            for (int i = listeners.length - 1; i >= 0; --i) {
                ProjListener.class.cast(listeners[i]).onProgress(p_err);
            }
        }
    }

    void notifyPlayerAttr(DlnaPlayerAttr p_attr) {
        for (Object item : this.listeners.toArray())
            (ProjListener.class.cast(item)).onAttrChanged(p_attr);
    }

    void notifyExit(DlnaProjExitReason p_reason) {
        final String TAG = getLogTag();
        LogEx.i(TAG, "hit, reason: " + p_reason);

        // Exit is delivered newest listener first, the reverse of registration order.
        final Object[] listeners = this.listeners.toArray();
        for (int i = listeners.length - 1; i >= 0; --i) {
            ProjListener.class.cast(listeners[i]).onExit(p_reason);
        }
    }

    private LinkedList<ProjListener> listeners = new LinkedList<>();
}
