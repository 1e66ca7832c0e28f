package com.gardazo.phone.upload;

import com.gardazo.phone.upload.config.UploadSdkConfig;
import com.gardazo.phone.upload.config.UploadSettings;
import com.gardazo.phone.upload.listener.UploadListener;
import com.gardazo.phone.upload.model.BaseUploadRequest;

/**
 * Upload entry point — configuration and controller creation.
 */
public class UploadManager {

    /**
     * Apply SDK-level configuration.
     *
     * @param sdkConfig configuration to apply
     */
    public static void setConfig(UploadSdkConfig sdkConfig) {
        // Stored in a static field shared by every controller; each call replaces the previous
        // value.
        UploadSettings.uploadConfig = sdkConfig;
    }

    /**
     * Retrieve current SDK configuration.
     *
     * @return the active configuration
     */
    public static UploadSdkConfig getConfig() {
        return UploadSettings.uploadConfig;
    }

    /**
     * Build a new controller for the given upload request.
     *
     * @param request  the upload parameters
     * @param listener callback for upload events
     * @return a controller that manages the upload lifecycle
     */
    public static UploadController createController(BaseUploadRequest request, UploadListener listener) {
        // Every call builds a new controller and engine; nothing here tracks or reuses earlier
        // ones.
        return new DefaultUploadController(request, listener);
    }
}
