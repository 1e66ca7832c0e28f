/*
 * A TextView that counts down 60 seconds after an SMS request, staying disabled and showing the
 * remaining seconds until it re-enables with its default text. A Handler created on the
 * constructing thread runs countdownTask once a second and runs resetTask to restore the idle
 * state. The start time is also kept in a static field shared by every instance, so a newly
 * created view can call restartIfRunning to resume a countdown begun by another. reset and release
 * both cancel every pending task; only reset also restores the idle look.
 */
package com.youku.usercenter.passport.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.youku.usercenter.passport.R;

/**
 * 自定义的TextView，用于显示倒计时的文字
 */
public class CountingText extends TextView {

    /**
     * Shared across all instances in the process, and never cleared by reset or release.
     */
    private static long sLastStartTime;
    private long startTime;
    private boolean counting = false;
    private Handler handler;
    private String countdownFormat, defaultText;
    private OnCountdownFinishListener finishListener;
    /**
     * A value of 0 means the passport_get_sms_counting resource color is used instead.
     */
    private int resetColor, finishColor;
    private Runnable countdownTask, resetTask;

    public CountingText(Context context) {
        super(context);
        init(context);
    }

    public CountingText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountingText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        final Resources resources = getResources();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.passport_counting_text_size));
        setIncludeFontPadding(false);

        ColorStateList colorStateList = resources.getColorStateList(R.color.passport_counting_text_bg);
        setTextColor(colorStateList);

        handler = new Handler();
        countdownFormat = resources.getString(R.string.passport_login_sms_countdown);
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // Remaining time is recomputed from the clock on each tick, so late ticks do not
                // push back the end. Example: started 12.5 s ago gives trans 12 and shows 48.
                long trans = (SystemClock.elapsedRealtime() - startTime) / 1000;
                long countdown = 60L - trans;
                if (countdown > 0) {
                    setText(String.format(countdownFormat, countdown));
                    setEnabled(false);
                    // The task re-posts itself every second until countdown reaches 0 or below,
                    // that is after 60 or more whole seconds.
                    handler.postDelayed(countdownTask, 1000L);
                } else {
                    setText(defaultText);
                    int color = finishColor != 0 ? finishColor : resources.getColor(R.color.passport_get_sms_counting);
                    // An int color replaces the ColorStateList set in init for the rest of the
                    // view's life.
                    setTextColor(color);
                    setEnabled(true);
                    counting = false;
                    if (finishListener != null) {
                        finishListener.onCountdownFinished();
                    }
                }
            }
        };
        resetTask = new Runnable() {
            @Override
            public void run() {
                setText(defaultText);
                int color = resetColor != 0 ? resetColor : resources.getColor(R.color.passport_get_sms_counting);
                setTextColor(color);
                setEnabled(true);
            }
        };
        // The view starts enabled and idle; defaultText is still unset at this point.
        reset();
    }

    public void startCountdown() {
        counting = true;
        // Writing the static field lets restartIfRunning on another instance resume this
        // countdown.
        startTime = sLastStartTime = SystemClock.elapsedRealtime();
        handler.post(countdownTask);
    }

    public void reset() {
        // A null token removes every pending task, including a running countdownTask. isCounting
        // becomes false, but sLastStartTime is kept.
        handler.removeCallbacksAndMessages(null);
        counting = false;
        handler.post(resetTask);
    }

    public boolean isCounting() {
        return counting;
    }

    public void release() {
        finishListener = null;
        // Unlike reset, this posts nothing, so the text and enabled state stay as they are.
        handler.removeCallbacksAndMessages(null);
    }

    public void restartIfRunning() {
        long lastTime = SystemClock.elapsedRealtime() - sLastStartTime;
        // Resumes only within 60 s of the shared start. Example: a start 25 s ago gives 25000 <
        // 60000, and the first tick shows 35.
        if (lastTime < 60000) {
            startTime = sLastStartTime;
            counting = true;
            handler.post(countdownTask);
        }
    }

    public void setCustomColor(int resetColor, int finishColor) {
        this.resetColor = resetColor;
        this.finishColor = finishColor;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public void setFinishListener(OnCountdownFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface OnCountdownFinishListener {

        void onCountdownFinished();
    }
}
