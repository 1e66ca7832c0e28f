// Stand-in for the mtop SDK's call handle (mtopsdk.mtop.common.ApiID), returned by
// MtopBuilder.asyncRequest: cancels the call in flight.
package mtopsdk.mtop.common;

import java.util.concurrent.Future;

public class ApiID {
    private volatile Future<?> future;
    private volatile boolean cancelled;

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
}
