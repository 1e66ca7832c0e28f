/*
 * Caller-facing upload callbacks: subclasses must handle success, which receives a video id that
 * may be null, and failure; the other hooks default to doing nothing.
 */
package com.gardazo.phone.upload.listener;

public abstract  class UploadListener {

    public abstract void onSuccess(String videoId);
    public abstract void onFailure(Exception e);
    public void onStart() {
    }

    public void onProgress(int progress) {
    }
    public void onSpeedChanged(int speed) {
    }

    public void onPause() {
    }
    public void onDelete() {
    }
    
    public void onResume() {
    }    
}
