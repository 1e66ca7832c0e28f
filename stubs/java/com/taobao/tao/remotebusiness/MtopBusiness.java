// Stand-in for the mtop remote-business wrapper (com.taobao.tao.remotebusiness.MtopBusiness): an
// MtopBuilder whose startRequest sends the call asynchronously and sorts the answer onto an
// IRemoteBaseListener.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopBusiness extends MtopBuilder {
    private IRemoteBaseListener remoteListener;

    protected MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request, mtop.getTtid());
    }

    /** This stand-in never caches answers. */
    public MtopBusiness setCacheControlNoCache() {
        return this;
    }

    public MtopBusiness registerListener(IRemoteBaseListener listener) {
        this.remoteListener = listener;
        return this;
    }

    public ApiID startRequest() {
        addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object context) {
                IRemoteBaseListener l = remoteListener;
                if (l == null) {
                    return;
                }
                MtopResponse response = event.getMtopResponse();
                if (response.isApiSuccess()) {
                    l.onSuccess(0, response, null, context);
                } else if (response.isSystemError()) {
                    l.onSystemError(0, response, context);
                } else {
                    l.onError(0, response, context);
                }
            }
        });
        return asyncRequest();
    }
}
