/*
 * Adapts the library's current-position callback: success posts the position and failure the error
 * code as a result message, and onResult later calls onPosition or onFailureCode on the handler's
 * main thread, at most once per start.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.callback.GetCurrentPositionCallback;

public abstract class DlnaPositionCb
    extends DlnaCb
    implements GetCurrentPositionCallback {

    private static final int POSITION_MSG = 1;
    private static final int FAILURE_MSG = 2;

    private String logTag() {
        return LogEx.tag(this);
    }

    protected DlnaPositionCb(CallbackRegistry owner) {
        super(owner);
    }

    @Override
    void finish() {
        super.finish();
        this.cancelMessages(POSITION_MSG);
        this.cancelMessages(FAILURE_MSG);
    }

    public DlnaPositionCb begin() {
        this.start();
        return this;
    }

    @Override
    void onResult(int result, Object[] args) {
        if (POSITION_MSG == result) {
            // The long position was boxed to Long by postResult's varargs and is unboxed back
            // here.
            this.onPosition((Long) args[0]);
        } else if (FAILURE_MSG == result) {
            this.onFailureCode((Integer) args[0]);
        }
    }

    @Override
    public void success(long position) {
        this.postResult(POSITION_MSG, position);
    }

    @Override
    public void failure(int code) {
        this.postResult(FAILURE_MSG, code);
    }

    public abstract void onPosition(long position);

    public abstract void onFailureCode(int code);

}
