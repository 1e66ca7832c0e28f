/*
 * A lazily inflated touch layer that sorts touches into taps, pinches and one-finger scrolls and
 * reports them to GesturePlugin. Touches with three or more pointers are left unconsumed. A
 * two-pointer down and up measure a pinch, and other events feed a GestureDetector whose listener
 * picks a scroll mode on the first scroll after each down. The chosen scrollMode is shared with
 * onTouch, so a finger-up or cancel ends the same scroll that was started.
 */
package com.youku.player2.plugin.gesture;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.player.log.PlayerLog;
import com.youku.oneplayer.res.R;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;

public class GestureView extends LazyInflatedView implements View.OnTouchListener {

	public static final String TAG = "GestureView";
	/**
	 * Set on down and cleared when a two-finger pinch ends; while false, events skip the detector,
	 * so the finger left after a pinch starts no scroll or tap until the next down.
	 */
	private boolean touching;
	public static final int MODE_PROGRESS = 1;
	public static final int MODE_BRIGHTNESS =2;
	public static final int MODE_VOLUME = 3;
	private GestureDetector gestureDetector;
	private GesturePlugin plugin;

	/**
	 * -1 means no scroll picked since the last down; otherwise one of the MODE constants.
	 */
	private int scrollMode;
	/**
	 * Distance in pixels between the two fingers when the second one touched, compared again at
	 * release.
	 */
	private double pinchDistance;

	public GestureView(Activity activity, ILMLayerManager<ViewGroup> layerManager, String layerId) {
		super(activity, layerManager, layerId);
	}

	@Override
	public ViewPlaceholder onCreateView(Context context) {
		return new ViewPlaceholder(context, R.layout.player_gesture_view);
	}

	public void setPlugin(GesturePlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	protected void onInflate(View view) {
		gestureDetector = new GestureDetector(getContext(), new GestureListener());
		// The touch listener is attached only after inflation, when the detector exists.
		view.setOnTouchListener(this);
	}


	@Override
	public boolean onTouch(View v, final MotionEvent event) {
		boolean used = true;
		final int pointerCount = event.getPointerCount();
		if (pointerCount >= 3) {
			used = false;
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touching = true;
			} else if ((event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL)
					&& scrollMode != -1) {
				// Runs only after a scroll picked a mode; a plain tap keeps the -1 that onDown
				// set.
				plugin.onScrollEnd(scrollMode);
			}

			if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) && (2 == pointerCount)) { //缩放
				pinchDistance = calculateDistance(event);
			} else if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) && (2 == pointerCount)) {
				touching = false;
				// Example: fingers 200 px apart at start and 300 px at release give 300 > 200, so
				// true is reported.
				plugin.onScaleEnd(calculateDistance(event) > pinchDistance);
			} else if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) && (2 == pointerCount)) {
				// two-finger moves are consumed without passing them to the gesture detector
			} else {
				used = touching && gestureDetector.onTouchEvent(event);
			}
		}
		return used;
	}

	private double calculateDistance(final MotionEvent event) {
		// Straight-line distance between the first two pointers; dx 30 and dy 40 give 50.
		float x = Math.abs(event.getX(0) - event.getX(1));
		float y = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(x * x + y * y);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			PlayerLog.debug(TAG, "GestureListener.onSingleTapUp()");
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			PlayerLog.debug(TAG, "GestureListener.onSingleTapConfirmed()");
			plugin.sendSingleTap();
			return super.onSingleTapConfirmed(event);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			PlayerLog.debug(TAG, "GestureListener.onDoubleTap");
			boolean result = plugin.sendDoubleTap();
			// sendDoubleTap returns false, so the result comes from the default handler.
			return result || super.onDoubleTap(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true here makes onTouch return true for the down, so the view keeps
			// getting the rest of the gesture.
			scrollMode = -1;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distX, float distY) {
			if (scrollMode == -1) {
				// The first scroll fixes the mode for the whole touch. More horizontal than
				// vertical means progress; otherwise the right half means volume and the left half
				// brightness. For example, on a 1080 px view, a start at x 700 is past 540, so it
				// is volume.
				if (Math.abs(distX) > Math.abs(distY)) {
					scrollMode = MODE_PROGRESS;
					plugin.onScrollStart(scrollMode);
				} else if (e1.getX() > getInflatedView().getWidth() / 2) {
					scrollMode = MODE_VOLUME;
					plugin.onScrollStart(scrollMode);
				} else {
					scrollMode = MODE_BRIGHTNESS;
					plugin.onScrollStart(scrollMode);
				}
			}
			// Passes the detector's distance as previous minus current position, truncated to int.
			// A finger moving right therefore gives a negative value.
			int dist = (int) (scrollMode == MODE_PROGRESS ? distX : distY);
			plugin.onScroll(scrollMode, dist);
			return true;
		}

	}

}
