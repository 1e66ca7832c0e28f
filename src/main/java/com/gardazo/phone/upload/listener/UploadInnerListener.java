/*
 * Internal lifecycle callbacks for one upload: start, progress, speed, pause, resume, delete,
 * success and failure, implemented by UploadTaskListener.
 */
package com.gardazo.phone.upload.listener;

public interface UploadInnerListener {
    public void onStart();

    public void onProgress(int progress);

    public void onFailure(Exception e);

    public void onSuccess();
    
    public void onSpeedChanged(int speed);
    
    public void onPause();
    
    public void onDelete();
    
    public void onResume();
}
