/*
 * Base class a module extends to give its name and enabled flag; onAppStart is an empty hook, and
 * clearUploadRecords deletes every stored upload row through the UploadDatabase singleton,
 * printing any error instead of throwing it.
 */
package com.gardazo.phone.upload.config;

import android.content.Context;

import com.gardazo.phone.upload.core.UploadDatabase;

public abstract class UploadSdkConfig {
    /**
     * 模块名称
     */
    public abstract String getName();

    public abstract boolean isEnabled();

    public void onAppStart(Context context) {
    }

    public void clearUploadRecords(Context context) {
        try {
            UploadDatabase.getInstance(context).clearTasks();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
