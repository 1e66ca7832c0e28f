/*
 * Adapts the library's volume callback: success posts the volume and failure the error code as a
 * result message, and onResult later calls onVolume or onFailureCode on the handler's main thread,
 * at most once per start.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.callback.GetVolumeCallback;

public abstract class DlnaVolumeCb
    extends DlnaCb
    implements GetVolumeCallback {

    private static final int VOLUME_MSG = 1;
    private static final int FAILURE_MSG = 2;

    private String logTag() {
        return LogEx.tag(this);
    }

    protected DlnaVolumeCb(CallbackRegistry owner) {
        super(owner);
    }

    @Override
    void finish() {
        super.finish();
        this.cancelMessages(VOLUME_MSG);
        this.cancelMessages(FAILURE_MSG);
    }

    public DlnaVolumeCb begin() {
        this.start();
        return this;
    }

    @Override
    void onResult(int result, Object[] args) {
        if (VOLUME_MSG == result) {
            // The int volume was boxed to Integer by postResult's varargs and is unboxed here, the
            // same way as the failure code.
            this.onVolume((Integer) args[0]);
        } else if (FAILURE_MSG == result) {
            this.onFailureCode((Integer) args[0]);
        }
    }

    @Override
    public void success(int volume) {
        this.postResult(VOLUME_MSG, volume);
    }

    @Override
    public void failure(int code) {
        this.postResult(FAILURE_MSG, code);
    }

    public abstract void onVolume(int volume);

    public abstract void onFailureCode(int code);

}
