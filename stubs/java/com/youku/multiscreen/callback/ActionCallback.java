// Stand-in for the multiscreen SDK callback ActionCallback: called once, on an SDK worker thread, with the
// renderer's answer or with failure(code) (a UPnP error code from a SOAP fault, or -1 when the
// renderer could not be reached or its answer not read).
package com.youku.multiscreen.callback;

public interface ActionCallback {
    void success();

    void failure(int code);
}
