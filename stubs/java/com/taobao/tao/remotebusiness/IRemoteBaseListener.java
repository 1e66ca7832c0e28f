// Stand-in for the mtop remote-business listener (com.taobao.tao.remotebusiness.IRemoteBaseListener):
// onSuccess for ret SUCCESS, onSystemError for transport/SDK/gateway errors, onError for the
// API's own errors. Called on the mtop worker thread.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener {

    void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object context);

    void onError(int requestType, MtopResponse response, Object context);

    void onSystemError(int requestType, MtopResponse response, Object context);
}
