/*
 * Animates a direction flag between backward (0) and forward (1) by running a Scroller along x
 * over the range 0 to FULL_SCALE. The owner calls animateTo or startAnimation to change direction,
 * then calls computeScroll on each frame and reads getProgress. A reversal mid-flight continues
 * from the current position, with the time scaled to the distance left.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Animates a progress value between 0 (backward) and 1 (forward)
 */
public class ScrollHelper {

	/**
	 * The Scroller works in integers, so progress is stored as x in 0 to 10000 and divided back
	 * into a float.
	 */
	private final static int FULL_SCALE = 10000;
	private Scroller scroller;

	private boolean forward;

	private Context context;

	private int duration;

	/**
	 * Changes only inside computeScroll, so it keeps its last value after abort or while no frames
	 * are being computed.
	 */
	private float progress;

	/**
	 * Snapshot from the last computeScroll call, while isFinished asks the scroller directly.
	 */
	private boolean scrolling;

	private String logTag() {
		return LogEx.tag(this);
	}

	public ScrollHelper(Context context, int animDura) {
		Preconditions.checkNotEmptyFlag(context != null);
		Preconditions.checkNotEmptyFlag(animDura > 0);
		this.context = context;
		duration = animDura;
	}

	/**
	 * Updates the progress from the running animation
	 */
	public void computeScroll() {
		boolean scrolling = scroller != null && !scroller.isFinished();
		if (scrolling) {
			scroller.computeScrollOffset();
			progress = scroller.getCurrX() / (float) FULL_SCALE;
		}
		this.scrolling = scrolling;
	}

	public boolean isScrolling() {
		return scrolling;
	}

	public boolean isFinished() {
		return scroller == null || scroller.isFinished();
	}

	/**
	 * @return progress, 0 at the start and 1 at the end
	 */
	public float getProgress() {
		return progress;
	}

	public void animateTo(boolean forward) {
		if(forward) {
			// Decelerate going forward and accelerate going back, so the motion in each direction
			// mirrors the other.
			startAnimation(true, new DecelerateInterpolator());
		}else {
			startAnimation(false, new AccelerateInterpolator());
		}
	}

	public void startAnimation(boolean forward, Interpolator interpolator) {
		// Asking for the direction already set does nothing. Because forward starts false, a first
		// backward request is ignored.
		if(this.forward == forward) {
			// NOP
		}else {
			int curPos;
			// With no animation running, it starts from the end opposite the target.
			if(scroller == null || scroller.isFinished()) {
				curPos = forward ? 0 : FULL_SCALE;
			}else {
				curPos = scroller.getCurrX();
			}
			
			int deltaPos = forward ? (FULL_SCALE - curPos) : (-curPos);
			// The time is proportional to the distance. With duration 300 and a reversal at x=4000
			// going back, deltaPos is -4000 and deltaTime is round(300*4000/10000) = 120 ms. A
			// full run takes 300 ms.
			int deltaTime = Math.round((float) duration * (float) Math.abs(deltaPos) / FULL_SCALE);
			this.forward = forward;
			scroller = new Scroller(context, interpolator);
			scroller.startScroll(curPos, 0, deltaPos, 0, deltaTime);
		}
	}

	public void abort() {
		if(scroller != null) {
			scroller.forceFinished(true);
		}
	}

	/**
	 * Sets the direction while no animation is running
	 */
	public void setForwardWhenIdle(boolean forward) {
		// Only allowed while idle, because changing direction mid-flight would make startAnimation
		// compute from the wrong state.
		Preconditions.checkTrue("should be called when not scrolling", scroller == null || scroller.isFinished());
		this.forward = forward;
	}

	public boolean isForward() {
		return forward;
	}
}
