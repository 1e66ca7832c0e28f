/*
 * Adapts the UploadController lifecycle calls onto a core UploadManager built once per request,
 * forwarding start, pause and cancel as three distinct integers to engine.setState, so the engine
 * alone decides what each state does.
 */
package com.gardazo.phone.upload;

import com.gardazo.phone.upload.listener.UploadListener;
import com.gardazo.phone.upload.model.BaseUploadRequest;

/**
 * Default implementation wrapping {@link com.gardazo.phone.upload.core.UploadManager} internals.
 */
public class DefaultUploadController implements UploadController {

    public com.gardazo.phone.upload.core.UploadManager engine;

    public DefaultUploadController(BaseUploadRequest request, UploadListener listener) {
        // The engine is created eagerly here, so request and listener are bound before any
        // lifecycle call.
        engine = new com.gardazo.phone.upload.core.UploadManager(request, listener);
    }

    @Override
    public void start() {
        engine.setState(1);
    }

    @Override
    public void pause() {
        engine.setState(2);
    }

    @Override
    public void cancel() {
        engine.setState(3);
    }
}
