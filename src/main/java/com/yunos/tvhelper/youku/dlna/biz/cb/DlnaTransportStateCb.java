/*
 * Adapts the library's transport-state callback: success posts the state string and failure the
 * error code as a result message, and onResult later calls onState or onFailureCode on the
 * handler's main thread, at most once per start.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.callback.GetTransportStateCallback;

public abstract class DlnaTransportStateCb
    extends DlnaCb
    implements GetTransportStateCallback {

    private static final int STATE_MSG = 1;
    private static final int FAILURE_MSG = 2;

    private String logTag() {
        return LogEx.tag(this);
    }

    protected DlnaTransportStateCb(CallbackRegistry owner) {
        super(owner);
    }

    @Override
    void finish() {
        super.finish();
        this.cancelMessages(STATE_MSG);
        this.cancelMessages(FAILURE_MSG);
    }

    public DlnaTransportStateCb begin() {
        this.start();
        return this;
    }

    @Override
    void onResult(int result, Object[] args) {
        if (STATE_MSG == result) {
            // The state string is handed on unchanged from the first argument posted by success.
            this.onState((String) args[0]);
        } else if (FAILURE_MSG == result) {
            this.onFailureCode((Integer) args[0]);
        }
    }

    @Override
    public void success(String state) {
        this.postResult(STATE_MSG, state);
    }

    @Override
    public void failure(int code) {
        this.postResult(FAILURE_MSG, code);
    }

    public abstract void onState(String state);

    public abstract void onFailureCode(int code);

}
