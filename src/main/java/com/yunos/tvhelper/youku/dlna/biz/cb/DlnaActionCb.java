/*
 * Adapts the library's ActionCallback to the main-thread callback lifecycle: success and failure
 * only post a result code, and onResult later turns that code into onSuccess or onFailureCode on
 * the handler's thread, at most once per start.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.callback.ActionCallback;

public abstract class DlnaActionCb
    extends DlnaCb
    implements ActionCallback {

    private static final int SUCCESS_MSG = 1;
    private static final int FAILURE_MSG = 2;

    private String logTag() {
        return LogEx.tag(this);
    }

    protected DlnaActionCb(CallbackRegistry owner) {
        super(owner);
    }

    @Override
    void finish() {
        super.finish();
        this.cancelMessages(SUCCESS_MSG);
        this.cancelMessages(FAILURE_MSG);
    }

    public DlnaActionCb begin() {
        this.start();
        return this;
    }

    @Override
    void onResult(int result, Object[] args) {
        if (SUCCESS_MSG == result) {
            this.onSuccess();
        } else if (FAILURE_MSG == result) {
            // The failure code arrives boxed as the first argument posted by failure.
            this.onFailureCode((Integer) args[0]);
        }
    }

    @Override
    public void success() {
        this.postResult(SUCCESS_MSG);
    }

    @Override
    public void failure(int code) {
        this.postResult(FAILURE_MSG, code);
    }

    public abstract void onSuccess();

    public abstract void onFailureCode(int code);

}
