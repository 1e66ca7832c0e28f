// Stand-in for the multiscreen SDK callback GetCurrentPositionCallback: called once, on an SDK worker thread, with the
// renderer's answer or with failure(code) (a UPnP error code from a SOAP fault, or -1 when the
// renderer could not be reached or its answer not read).
package com.youku.multiscreen.callback;

public interface GetCurrentPositionCallback {
    void success(long positionMs);

    void failure(int code);
}
