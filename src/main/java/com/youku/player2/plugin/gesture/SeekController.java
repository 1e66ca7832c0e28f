/*
 * Turns a horizontal drag into a seek position and reports it as seek start, change and stop
 * events, each carrying a map of progress and is_gesture. onGestureStart must run first to read
 * the current position and duration. Each scroll then moves progress and clamps it to 0..duration,
 * and onGestureEnd posts the final position and resets progress to -1.
 */
package com.youku.player2.plugin.gesture;

import android.view.View;

import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.oneplayer.PlayerContext;

import java.util.HashMap;
import java.util.Map;

public class SeekController {

	private GesturePlugin plugin;
	private float stepSize = 5 * 1000;
	private View view;
	private boolean enabled = true;
	/**
	 * -1 between gestures; set from the player at start.
	 */
	private int progress = -1;
	private int duration;

	public SeekController(GesturePlugin plugin, View view) {
		this.plugin = plugin;
		this.view = view;
	}

	public void onGestureScroll(float pixels) {
	    if (enabled) {
	        // a quarter of the duration per view width
	        stepSize = (float) duration / view.getWidth() / 4;
	        // Subtracts because a rightward drag gives negative pixels; -10 px at a step of 100
	        // adds 1000, and the compound assignment truncates to int.
	        progress -= pixels * stepSize;
	        if (progress > duration) {
	            progress = duration;
	        } else if (progress < 0) {
	            progress = 0;
	        }
	        SeekController.postSeekChanged(getPlayerContext().getEventBus(), progress, true);
	    }
	}

	public void onGestureEnd() {
	    if (enabled) {
	        SeekController.postSeekStop(getPlayerContext().getEventBus(), progress, true);
	        progress = -1;
	    }
	}

	public void onGestureStart() {
	    if (enabled) {
	        progress = getPlayerContext().getPlayer().getCurrentPosition();
	        duration = getPlayerContext().getPlayer().getVideoDuration();
	        SeekController.postSeekStart(getPlayerContext().getEventBus(), progress, true);
	    }
	}

	/**
	 * Static so any holder of the bus can post the same seek events.
	 */
	public static void postSeekChanged(EventBus eventBus, int position, boolean fromGesture) {
		Event event = new Event("kubus://player/notification/on_seek_changed");
		Map<String, Object> params = new HashMap<String, Object>(4);
		params.put("progress", position);
		params.put("is_gesture", fromGesture);
		event.data = params;
		eventBus.post(event);
	}

	public static void postSeekStop(EventBus eventBus, int position, boolean fromGesture) {
		Event event = new Event("kubus://player/notification/on_seek_stop");
		Map<String, Object> params = new HashMap<String, Object>(4);
		params.put("progress", position);
		params.put("is_gesture", fromGesture);
		event.data = params;
		eventBus.post(event);
	}

	public static void postSeekStart(EventBus eventBus, int position, boolean fromGesture) {
		Event event = new Event("kubus://player/notification/on_seek_start");
		Map<String, Object> params = new HashMap<String, Object>(4);
		params.put("progress", position);
		params.put("is_gesture", fromGesture);
		event.data = params;
		eventBus.post(event);
	}

	public PlayerContext getPlayerContext() {
		return plugin.getPlayerContext();
	}
}
