/*
 * Adapts the library's current-URI callback: success posts the URI and failure the error code as a
 * result message, and onResult later calls onUri or onFailureCode on the handler's main thread, at
 * most once per start.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.callback.GetCurrentURICallback;

public abstract class DlnaUriCb
    extends DlnaCb
    implements GetCurrentURICallback {

    private static final int URI_MSG = 1;
    private static final int FAILURE_MSG = 2;

    private String logTag() {
        return LogEx.tag(this);
    }

    protected DlnaUriCb(CallbackRegistry owner) {
        super(owner);
    }

    @Override
    void finish() {
        super.finish();
        this.cancelMessages(URI_MSG);
        this.cancelMessages(FAILURE_MSG);
    }

    public DlnaUriCb begin() {
        this.start();
        return this;
    }

    @Override
    void onResult(int result, Object[] args) {
        if (URI_MSG == result) {
            // The URI string is handed on unchanged from the first argument posted by success.
            this.onUri((String) args[0]);
        } else if (FAILURE_MSG == result) {
            this.onFailureCode((Integer) args[0]);
        }
    }

    @Override
    public void success(String uri) {
        this.postResult(URI_MSG, uri);
    }

    @Override
    public void failure(int code) {
        this.postResult(FAILURE_MSG, code);
    }

    public abstract void onUri(String uri);

    public abstract void onFailureCode(int code);

}
