/*
 * Keeps one bar per activity while a cast runs. Activity lifecycle callbacks track the resumed
 * activity, and projection callbacks and setForceHide call update, which adds, refreshes or
 * removes the bar on that activity alone. Creating the instance registers both sets of callbacks;
 * freeInst unregisters them and removes the bar of the resumed activity. The intent of the
 * activity that was in front when projection started is kept, so that a tap on a bar can start
 * that activity again.
 */
package com.yunos.tvhelper.ui.app.uielem.nowbar;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardazo.phone.R;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.WeakHashMap;

/**
 * While a video is cast (in a mode that supports it), a bar at the bottom of each activity says
 * what the TV plays; a tap opens the activity the projection was started from again, with the
 * extra "from_nowbar". An activity can ask to be left without it (the player that casts).
 */
public class Nowbar {
    public static final String EXTRA_FROM_NOWBAR = "from_nowbar";

    private static Nowbar sInst;

    /**
     * Bars by activity; an entry means its bar was added to that activity's content view, and
     * detach or the destroy callback removes the entry.
     */
    private final WeakHashMap<Activity, TextView> mBars = new WeakHashMap<Activity, TextView>();
    /**
     * Activities that asked to hide the bar; an activity with no entry is not hidden.
     */
    private final WeakHashMap<Activity, Boolean> mForceHide = new WeakHashMap<Activity, Boolean>();
    /**
     * The activity in front, or null between a pause and the next resume; update does nothing
     * while it is null.
     */
    private Activity mResumed;
    /**
     * Intent of the activity in front when projection started; it is null if no activity was
     * resumed then, and a tap then does nothing.
     */
    private Intent mProjIntent;

    public static void createInst() {
        Preconditions.checkNotEmptyFlag(null == sInst);
        sInst = new Nowbar();
    }

    public static void freeInst() {
        if (null != sInst) {
            Nowbar inst = sInst;
            // sInst is cleared before release, so haveInst already reports false during the
            // teardown.
            sInst = null;
            inst.release();
        }
    }

    public static boolean haveInst() {
        return null != sInst;
    }

    public static Nowbar getInst() {
        Preconditions.checkNotEmptyFlag(null != sInst);
        return sInst;
    }

    private Nowbar() {
        LegoApp.getApplication().registerActivityLifecycleCallbacks(mActivityCallbacks);
        DlnaApi.getBiz().getProj().addListener(mProjListener);
    }

    private void release() {
        DlnaApi.getBiz().getProj().removeListener(mProjListener);
        LegoApp.getApplication().unregisterActivityLifecycleCallbacks(mActivityCallbacks);
        // Only the bar of the resumed activity is removed here.
        if (null != mResumed) {
            detach(mResumed);
        }
    }

    public boolean haveNowbar(Activity activity) {
        return mBars.containsKey(activity);
    }

    public void setForceHide(Activity activity, boolean hide) {
        // Stored even for an activity in the background, where it takes effect at that activity's
        // next resume.
        mForceHide.put(activity, hide);
        if (activity == mResumed) {
            update();
        }
    }

    private final DlnaPublic.ProjListener mProjListener = new DlnaPublic.ProjListener() {
        @Override
        public void onStart() {
            // Captured at start, so the bar leads back to where casting began even after the user
            // moves to other screens.
            mProjIntent = null != mResumed ? mResumed.getIntent() : null;
            update();
        }

        @Override
        public void onExit(DlnaPublic.DlnaProjExitReason reason) {
            // An exit caused by removing the listener leaves the bar as it is; any other exit runs
            // update, which hides the bar if the projection state is then IDLE.
            if (DlnaPublic.DlnaProjExitReason.UNREGISTER_LISTENER != reason) {
                update();
            }
        }

        @Override
        public void onProgress(int percent) {
            update();
        }

        @Override
        public void onAttrChanged(DlnaPublic.DlnaPlayerAttr attr) {
            // Only a change of player state can switch the text between playing and paused.
            if (DlnaPublic.DlnaPlayerAttr.STAT == attr) {
                update();
            }
        }
    };

    private final Application.ActivityLifecycleCallbacks mActivityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mResumed = activity;
            update();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only if this activity is still the front one, so a later resume of another
            // activity is not undone.
            if (activity == mResumed) {
                mResumed = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Drops both entries of the destroyed activity; its bar is left to go with its views.
            mBars.remove(activity);
            mForceHide.remove(activity);
        }
    };

    /** Shows, refreshes or takes away the bar of the activity in front. */
    private void update() {
        if (null == mResumed) {
            return;
        }
        DlnaPublic.ProjPlayer proj = DlnaApi.getBiz().getProj();
        // Shown only when projection is not IDLE, the request's mode supports the bar, and the
        // activity has not asked to hide it; a missing force-hide entry counts as false.
        boolean show = DlnaPublic.DlnaProjStat.IDLE != proj.getProjStat() && proj.getRequest().mode.mSupportNowbar
                && !Boolean.TRUE.equals(mForceHide.get(mResumed));
        if (!show) {
            detach(mResumed);
            return;
        }
        TextView bar = mBars.get(mResumed);
        // First time for this activity: the bar is built, given its tap handler, and added along
        // the bottom of the content frame.
        if (null == bar) {
            bar = new TextView(mResumed);
            bar.setPadding(24, 16, 24, 16);
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mProjIntent) {
                        // Starts a copy of the saved intent, so the saved one never gains the
                        // extra; the new-task flag is added to every launch.
                        v.getContext().startActivity(new Intent(mProjIntent).putExtra(EXTRA_FROM_NOWBAR, true)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            });
            ((ViewGroup) mResumed.findViewById(android.R.id.content)).addView(bar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mBars.put(mResumed, bar);
        }
        DlnaPublic.DlnaProjRequest req = proj.getRequest();
        // The paused text is used only for PAUSED_PLAYBACK and the playing text for any other
        // state, each filled with the client name and then the device name.
        bar.setText(mResumed.getString(DlnaPublic.DlnaPlayerStat.PAUSED_PLAYBACK == proj.getPlayerStat()
                ? R.string.nowbar_paused : R.string.nowbar_playing, req.client.getName(), req.deviceName));
    }

    private void detach(Activity activity) {
        // Does nothing when the activity has no bar.
        TextView bar = mBars.remove(activity);
        if (null != bar) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
    }
}
