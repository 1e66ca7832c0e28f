// Stand-in for the mtop SDK's call handle (mtopsdk.mtop.common.ApiID), returned by
// MtopBuilder.asyncRequest: cancels the call in flight, or sends the same request again.
package mtopsdk.mtop.common;

import java.util.concurrent.Future;

import mtopsdk.mtop.intf.MtopBuilder;

public class ApiID {
    private final MtopBuilder builder;
    private volatile Future<?> future;
    private volatile boolean cancelled;

    public ApiID(MtopBuilder builder) {
        this.builder = builder;
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The listeners are not called for a cancelled call. */
    public void cancelApiCall() {
        cancelled = true;
        Future<?> f = future;
        if (f != null) {
            f.cancel(true);
        }
    }

    /** Sends the request again with the same listeners; returns the new handle. */
    public ApiID retryApiCall() {
        return builder.asyncRequest();
    }
}
