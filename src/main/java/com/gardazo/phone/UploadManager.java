/*
 * Drives one video upload at a time through the upload SDK's controller and fans its events out to
 * registered listeners. init must run once before startUpload, or checkInitialized throws. init
 * installs an SDK config that enables uploads only for a logged-in Passport user. The controller's
 * callbacks clear the uploading flag, show a toast and notify listeners, then update the draft
 * store: a failed upload is saved as a draft, a successful one has its draft deleted by UUID.
 */
package com.gardazo.phone;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;

import com.gardazo.phone.db.DraftDbHelper;
import com.gardazo.phone.result.UploadObjectInfo;
import com.gardazo.phone.upload.UploadController;
import com.gardazo.phone.upload.config.UploadSdkConfig;
import com.gardazo.phone.upload.model.VideoUploadRequest;
import com.gardazo.phone.util.CommonUtils;
import com.gardazo.phone.util.LogUtil;
import com.gardazo.phone.util.NetworkUtils;
import com.youku.usercenter.passport.api.Passport;
import com.youku.usercenter.passport.remote.UserInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public class UploadManager {
    private static UploadManager instance;

    private Context context;
    /**
     * Set true before start(), so an upload that ends before start() returns still clears it.
     * Cleared by the success and failure callbacks, by cancelUpload and by reset.
     */
    public boolean uploading;
    /**
     * Guards init so the SDK config, app-start hook and record clearing run only once; startUpload
     * requires it to be true.
     */
    private boolean initialized;
    private UploadController uploader;
    /**
     * Draft record for the upload in progress; updateUploadStatus reads it when the controller
     * reports the outcome.
     */
    private UploadObjectInfo currentUpload;
    /**
     * static, so registrations are shared by every UploadManager; created on the first addListener
     * call and null until then.
     */
    private static CopyOnWriteArrayList<UploadListener> listeners;

    /**
     * Creates the single instance on first use; the inner null check stops two threads that both
     * saw null from each constructing one.
     */
    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (!initialized) {
            this.context = context;
            // The config's getName returns the Passport uid, or an empty string when no user info
            // is available.
            com.gardazo.phone.upload.UploadManager.setConfig(new UploadSdkConfig() {
                @Override
                public boolean isEnabled() {
                    return Passport.isLogin();
                }

                @Override
                public String getName() {
                    UserInfo userInfo = Passport.getUserInfo();
                    return userInfo != null ? userInfo.mUid : "";
                }
            });
            // These two calls rely on the config set just above already being installed.
            com.gardazo.phone.upload.UploadManager.getConfig().onAppStart(this.context);
            com.gardazo.phone.upload.UploadManager.getConfig().clearUploadRecords(this.context);
            initialized = true;
        }
    }

    public synchronized void startUpload(VideoUploadRequest request) {
        // Throws IllegalArgumentException if init has not run, before any state changes.
        checkInitialized();
        // Stored before the controller exists so the outcome callbacks can find the draft to save
        // or delete.
        currentUpload = request.uploadObjectInfo;

        // Replaces any earlier controller reference; the callbacks read currentUpload when they
        // fire, not when this listener is created.
        uploader = com.gardazo.phone.upload.UploadManager.createController(request, new com.gardazo.phone.upload.listener.UploadListener() {
            @Override
            public void onProgress(int precent) {
                notifyProgress(precent);
            }

            @Override
            public void onFailure(Exception e) {
                uploading = false;
                LogUtil.log("upload fail:" + e.getMessage());
                NetworkUtils.showToast(context, context.getResources().getString(R.string.upload_error_msg));
                notifyFailure();
                // Status 1 makes updateUploadStatus store the draft with mStatus 1 and mType 2.
                UploadManager.this.updateUploadStatus(1);
            }

            @Override
            public void onSuccess(String videoId) {
                uploading = false;
                NetworkUtils.showToast(context, "发布成功");
                LogUtil.log("upload success:" + videoId);
                notifySuccess();
                // Status 3 makes updateUploadStatus delete the stored draft that has this upload's
                // UUID.
                updateUploadStatus(3);
            }
        });
        uploading = true;
        uploader.start();
    }

    private void updateUploadStatus(final int status) {
        // Copies currentUpload into a final local so the background task keeps this object even if
        // reset() nulls the field before the task runs.
        final UploadObjectInfo upload = currentUpload;
        if (upload != null) {
            // Only statuses 1 and 3 do anything; any other value is ignored. Database work runs on
            // AsyncTask's shared thread pool, off the caller's thread.
            if (1 == status) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        upload.mStatus = status;
                        upload.mType = 2;
                        DraftDbHelper.getInstance(context.getApplicationContext()).saveDraft(upload);
                    }
                });
            } else if (3 == status) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty UUID leaves the draft store untouched.
                        if (!TextUtils.isEmpty(upload.mUUID)) {
                            DraftDbHelper.getInstance(context.getApplicationContext()).deleteDraftByUuid(upload.mUUID);
                        }
                    }
                });
            }
        }
    }

    /**
     * Acts only while an upload is flagged as running and a controller exists; the flag is cleared
     * before cancel, so a repeated call does nothing.
     */
    public void cancelUpload() {
        if (uploading && uploader != null) {
            uploading = false;
            uploader.cancel();
        }
    }

    /**
     * Drops the controller and draft references and clears the flag without calling cancel on the
     * controller.
     */
    public void reset() {
        uploader = null;
        currentUpload = null;
        uploading = false;
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " initialized failed: Uploader must be initialized");
        }
    }

    // 添加上传状态监听
    public void addListener(UploadListener l) throws RemoteException {
        // Creates the shared list on first use; null listeners and listeners already registered
        // are ignored.
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        if (l != null) {
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    // 移除监听
    public void removeListener(UploadListener listener) throws RemoteException {
        // Removing a null or unregistered listener does nothing.
        if (listeners != null && listener != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void notifySuccess() {
        if (!CommonUtils.isEmpty(listeners)) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener may remove itself
            // inside its callback without breaking the loop.
            for (UploadListener listener : listeners) {
                listener.onSuccess();
            }
        }
    }

    public void notifyFailure() {
        if (!CommonUtils.isEmpty(listeners)) {
            for (UploadListener listener : listeners) {
                listener.onFailure();
            }
        }
    }

    /**
     * Passes the controller's progress value unchanged to every registered listener.
     */
    public void notifyProgress(int precent) {
        if (!CommonUtils.isEmpty(listeners)) {
            for (UploadListener listener : listeners) {
                listener.onProgress(precent);
            }
        }
    }

    public interface UploadListener {
        void onSuccess();

        void onProgress(int precent);

        void onFailure();
    }
}
