/*
 * Relays an UploadTask's internal events to the caller's UploadListener and drives the task's
 * state through uploadCore.addAction. It reports stages and errors to UploadStatReporter and holds
 * a dim-screen wake lock and a Wi-Fi lock while uploading. onStart acquires the locks, and
 * failure, success, pause, delete and resume release them; success and delete also delete the task
 * from UploadDatabase. listener is a public field set after construction; while it is null, events
 * only update state and reports.
 */
package com.gardazo.phone.upload.listener;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.gardazo.phone.upload.config.UploadErrorCodes;
import com.gardazo.phone.upload.config.UploadSettings;
import com.gardazo.phone.upload.core.UploadDatabase;
import com.gardazo.phone.upload.helper.Logger2;
import com.gardazo.phone.upload.model.UploadException;
import com.gardazo.phone.upload.model.UploadTask;
import com.gardazo.phone.upload.model.VideoUploadInfo;
import com.gardazo.phone.upload.model.VideoUploadRequest;
import com.gardazo.phone.upload.statistics.UploadStatReporter;

public class UploadTaskListener implements UploadInnerListener {

    public UploadTask task;

    public UploadListener listener;

    /**
     * Created and acquired in onStart, and set to null again once released.
     */
    private volatile WifiManager.WifiLock wifiLock;
    private volatile PowerManager.WakeLock wakeLock;    
    public UploadTaskListener(UploadTask task) {
        this.task = task;
    }

    @Override
    public void onStart() {
        // Records the start time and resets progress before marking the core as uploading.
        this.task.startTime = System.currentTimeMillis();
        this.task.progressHelper.reset();
        this.task.uploadCore.addAction(this.task.uploadCore.uploadingState);
        if (this.listener != null) {
            this.listener.onStart();
        }
        // Lock setup errors are only printed, so the upload continues without the locks.
        try {
			// 屏幕不熄屏
			PowerManager powerManager = (PowerManager) UploadSettings.appContext
					.getSystemService(Context.POWER_SERVICE);
			// acquire() below takes no timeout, so both locks stay held until releaseLocks runs.
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, "UPLOAD_WAKE_LOCK");

			WifiManager wifiManager = (WifiManager) UploadSettings.appContext
					.getSystemService(Context.WIFI_SERVICE);
			wifiLock = wifiManager.createWifiLock("UPLOAD_WIFI_LOCK");

			wakeLock.acquire();
			wifiLock.acquire();
        } catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onProgress(int progress) {
        
        if (this.listener != null) {
            this.listener.onProgress(progress);
        }
    }

    @Override
    public void onSpeedChanged(int speed) {
    	
        if (this.listener != null) {
            this.listener.onSpeedChanged(speed);
        }
    }  
    
    @Override
    public void onFailure(Exception e) {
        // Once the task is finished, later failures are dropped: no report, no state change and no
        // callback.
        if(this.task.finished){
            return;
        }
        

        // The error is reported before the state changes and before the caller is notified.
        this.reportError(e);
        this.task.uploadCore.addAction(this.task.uploadCore.errorState);
        if (this.listener != null) {
            this.listener.onFailure(e);
        }
        // 释放设备锁
        releaseLocks();
    }

    @Override
    public void onSuccess() {
        this.task.uploadCore.addAction(this.task.uploadCore.stoppedState);
        String vid = null;
        // Only a VideoUploadInfo target carries a video id; for any other target onSuccess
        // receives null.
        if(task.target instanceof VideoUploadInfo){
            VideoUploadInfo videoUploadInfo = (VideoUploadInfo)this.task.target;
            vid = videoUploadInfo.uploadInfo.videoId;
        }
        if (this.listener != null) {
            this.listener.onSuccess(vid);
        }
        // The persisted task is deleted only after the caller has been notified.
        removeTask();
        // 释放设备锁
        releaseLocks();
    }

    @Override
    public void onPause() {
        // Pausing reports PAUSE but keeps the task in the database, unlike success and delete.
        UploadStatReporter.reportStage(this.task, "PAUSE");
        this.task.uploadCore.addAction(this.task.uploadCore.pausedState);
        if (this.listener != null) {
            this.listener.onPause();
        }
        // 释放设备锁
        releaseLocks();
    }
    
    @Override
    public void onDelete() {
        UploadStatReporter.reportStage(this.task, "DELETE");
        this.task.uploadCore.addAction(this.task.uploadCore.stoppedState);
        if (this.listener != null) {
            this.listener.onDelete();
        }
        removeTask();
        // 释放设备锁
        releaseLocks();
    }    
    
    private void removeTask(){
        UploadDatabase.getInstance(UploadSettings.appContext).deleteTask(this.task);
    }
    
    @Override
    public void onResume() {
        // Returns the core to the uploading state; the locks are released here as well, and only
        // onStart acquires them.
        this.task.uploadCore.addAction(this.task.uploadCore.uploadingState);
        if (this.listener != null) {
            this.listener.onResume();
        }
        // 释放设备锁
        releaseLocks();
    }    
    /**
     * 释放屏幕和wifi锁
     */
    private void releaseLocks(){
    	// Each lock is released only if it is held, and the field is cleared only after a release.
    	try{
    		if(wifiLock != null){
    			if(wifiLock.isHeld()){
    				wifiLock.release();
    				wifiLock = null;
    			}
    		}
    		if(wakeLock != null){
    			if(wakeLock.isHeld()){
    				wakeLock.release();
    				wakeLock = null;
    			}
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * 上报错误日志
     */
    private void reportError(Exception e){
        // Every field starts as "NONE", and each branch overrides only the values it knows.
        String stage = "NONE";
        String subStage = "NONE";
        String errorSource = "NONE";
        String errorCode = "NONE";
        String errorDesc = "NONE";
        String errorStack = "NONE";
        // UploadException cases are checked in order: missing or empty source file (20001), no
        // network (20003), a retryable code from BIZ_RETRY_ERRORS, disabled uploadConfig (LOGOUT),
        // and otherwise the exception's own details. In the early cases the original stage is kept
        // in subStage as "stage_subStage", e.g. "UPLOAD_PART".
        if (e instanceof UploadException) {
            UploadException ue = (UploadException)e;
            // 上传文件已不存在
            boolean hasChecked = false;
            if(this.task.target instanceof VideoUploadRequest){
                VideoUploadRequest vur = (VideoUploadRequest)this.task.target;
                // getExistingFileLength gives 0 for a missing path, an empty file or a directory,
                // so each of these counts as unavailable.
                if(Logger2.getExistingFileLength(vur.file)<=0){
                    subStage = ue.stage + "_" + ue.subStage;
                    stage = "UNAVAILABLE";
                    // 返回错误码
                    errorCode = String.valueOf("20001");
                    // 返回错误消息
                    errorDesc = UploadErrorCodes.getErrorMessage("20001");
                    hasChecked = true;
                }
            }
            if(!hasChecked){
                if(!Logger2.isNetworkAvailable()){
                    subStage = ue.stage + "_" + ue.subStage;
                    stage = "UNAVAILABLE";
                    // 返回错误码
                    errorCode = "20003";
                    // 返回错误消息
                    errorDesc = UploadErrorCodes.getErrorMessage("20003");
                }else{
                	// For retryable codes, only stage and subStage change; code and description
                	// stay "NONE".
                	if(UploadErrorCodes.BIZ_RETRY_ERRORS.contains(ue.realErrorCode)){
                		subStage = ue.stage + "_" + ue.subStage;
                        stage = "UNAVAILABLE";    
                	}else{
                		// The LOGOUT case keeps the real code and description but leaves source
                		// and stack as "NONE".
                		if(UploadSettings.uploadConfig!=null&&!UploadSettings.uploadConfig.isEnabled()){
                            subStage = ue.stage + "_" + ue.subStage;
                            stage = "LOGOUT";
                            // 返回错误码
                            errorCode = ue.realErrorCode;
                            // 返回错误消息
                            errorDesc = ue.realErrorDesc;
                        }else{
                            stage = ue.stage;
                            subStage = ue.subStage;
                            errorSource = ue.errorSource;
                            errorCode = ue.realErrorCode;
                            errorDesc = ue.realErrorDesc;
                            errorStack = ue.realErrorStack;
                        }
                	}
                }
            }
            
        } else {
            // Any other exception is reported with stage UNKNOWN, source APP and its toString() as
            // the stack.
            stage = "UNKNOWN";
            errorSource = "APP";
            errorStack = e.toString();
        }
        
        UploadStatReporter.reportStat(this.task, stage, subStage, errorSource, errorCode, errorDesc, errorStack);         
    }    
}
