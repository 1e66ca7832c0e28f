// Stand-in for the log upload service's API (mtop.alibaba.abird.tlog.upload) that
// YouKuTLogUploader calls: each upload's fields (businessType, eventType and the rest of the data)
// are kept in the store's log uploads, and the call answers success.
package com.gardazo.standin.gateway;

import com.google.gson.JsonObject;

final class LogUploadApi {
    static final String API = "mtop.alibaba.abird.tlog.upload";

    private LogUploadApi() {
    }

    static void register(GatewayServer s) {
        s.addApi(API, LogUploadApi::upload);
    }

    static JsonObject upload(JsonObject d, GatewayServer srv) {
        synchronized (srv.getStore()) {
            srv.getStore().logUploads().add(d);
        }
        return new JsonObject();
    }
}
