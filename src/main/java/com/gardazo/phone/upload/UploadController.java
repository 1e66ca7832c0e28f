package com.gardazo.phone.upload;

/**
 * Upload controller — provides task lifecycle control.
 */
public interface UploadController {

    /**
     * Start the upload task.
     */
    void start();

    /**
     * Pause the running upload task.
     */
    void pause();

    /**
     * Cancel the upload task.
     */
    void cancel();
}
