/*
 * Holds per-task retry bookkeeping: a count, a delay built from values OrangeUploadConfig
 * supplies, and two flags, one for a business error that resets the task and one for credentials
 * near expiry. shouldRetry answers false for every exception. handleError raises the flags and
 * recomputes the delay, and reset returns all four fields to their starting values.
 */
package com.gardazo.phone.upload.helper;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.common.utils.DateUtil;
import com.gardazo.phone.upload.config.OrangeUploadConfig;
import com.gardazo.phone.upload.model.UploadException;
import com.gardazo.phone.upload.model.UploadTask;
import com.gardazo.phone.upload.model.VideoUploadInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public class RetryPolicy {
    private int retryDelay = OrangeUploadConfig.getDisabledValue();
    public int retryCount = 0;
    private boolean bizErrorHit = false; // 是否触发了需要重置任务的错误
    private boolean expired = false;  // sts是否即将过期

    private UploadTask task;

    private static Set<String> IGNORED_ERROR_CODES = new HashSet<String>() {
        {
            add("ERROR_BIZ_-102");
        }
    };

    public RetryPolicy(UploadTask task) {
        this.task = task;
    }

    public boolean shouldRetry(UploadException e) {
        return false;

    }

    /**
     * An error code found in IGNORED_ERROR_CODES rewinds the task's stateIndex to -1 and adds the
     * reset increment to the delay.
     */
    private void handleError(UploadException e) {
        //命中业务错误码时重置任务状态
        for (String code: IGNORED_ERROR_CODES) {
            if (code.equals(e.realErrorCode)) {
                task.stateIndex = -1;
                bizErrorHit = true;
                updateDelay();
            }
        }

        String expiration = null;
        if (task.target instanceof VideoUploadInfo) {
            expiration = ((VideoUploadInfo) task.target).uploadInfo.expireTime;
        }
        //判断sts是否过期
        if (!TextUtils.isEmpty(expiration)) {
            long expireTime;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date expire = sdf.parse(expiration);
                expireTime = expire.getTime()/1000;
            } catch (ParseException e1) {
                e1.printStackTrace();
                expireTime = DateUtil.getFixedSkewedTimeMillis()/1000 + 30;
            }
            long currentTime = DateUtil.getFixedSkewedTimeMillis();
            // Both sides are in seconds, with the expiry read as UTC. For example, an expiry of
            // 10:00:00 checked at 09:56:00 is 240 seconds away, under 300, so the expiry increment
            // is added.
            if (currentTime/1000 > expireTime - 300) {
                expired = true;
                updateDelay();
            }
        }
    }

    // 间隔时间更新策略
    private void updateDelay() {
        // Recomputes from the base value each time, so repeated calls never stack increments; with
        // both flags set the delay is the base plus the expiry and reset increments.
        retryDelay = OrangeUploadConfig.getDisabledValue();
        if (expired) {
            retryDelay += OrangeUploadConfig.getExpireTimes();
        }
        if (bizErrorHit) {
            retryDelay += OrangeUploadConfig.getResetTimes();
        }
    }

    public void reset() {
        retryCount = 0;
        retryDelay = OrangeUploadConfig.getDisabledValue();
        bizErrorHit = false;
        expired = false;
    }
}
