package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

public class KeyUtils {

	/**
	 * Append the action of the key event to the description
	 */
	public static final int FLAG_ACTION = 1 << 0;
	/**
	 * Append the repeat count of the key event to the description
	 */
	public static final int FLAG_REPEAT = 1 << 1;

	/**
	 * get unique name of the specified key
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static String keyCodeName(int keyCode) {
		// keyCodeToString exists from API 12. Older systems get the bare number, so names differ
		// between API levels.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			return KeyEvent.keyCodeToString(keyCode);
		} else {
			return String.valueOf(keyCode);
		}
	}

	// get unique name of a key event
	public static String keyName(KeyEvent event) {
		return keyCodeName(event.getKeyCode());
	}

	/**
	 * @return whether the finger on the key
	 */
	public static boolean isDown(KeyEvent event) {
		return event.getAction() == KeyEvent.ACTION_DOWN;
	}

	/**
	 * Stricter rule of isDown, auto repeat Down events are not counted.
	 *
	 * @return whether the 1st Down event
	 */
	public static boolean isInitialDown(KeyEvent event) {
		// A held key sends repeated ACTION_DOWN events with a rising repeat count. Only the first
		// has a count of 0.
		return event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;
	}

	/**
	 * @return whether the finger off the key
	 */
	public static boolean isUp(KeyEvent event) {
		return KeyEvent.ACTION_UP == event.getAction();
	}

	/**
	 * @return whether it means the item currently focused should be selected,
	 * such as click it, for example DPAD_CENTER is pressed
	 */
	public static boolean isSelectKey(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_NUMPAD_ENTER:
				return true;

			default:
				return false;
		}
	}

	/**
	 * @return whether it means the focused item should moved <br>
	 * in one of the 4 directions
	 */
	public static boolean isDirectionKey(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return true;

			default:
				return false;
		}
	}

	/**
	 * @return whether it means the app should back
	 */
	public static boolean isBackKey(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE:
			case KeyEvent.KEYCODE_BUTTON_B: // for gamepad
				return true;

			default:
				return false;
		}
	}

	/**
	 * Only the four DPAD keys map to a View focus direction. Any other key fails the assertion,
	 * and the value it leaves is -1.
	 */
	public static int toFocusDirection(KeyEvent event) {
		int direction = -1;
		if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
			direction = View.FOCUS_UP;
		} else if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
			direction = View.FOCUS_DOWN;
		} else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
			direction = View.FOCUS_LEFT;
		} else if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
			direction = View.FOCUS_RIGHT;
		} else {
			Preconditions.checkNotEmptyFlag(false);
		}
		return direction;
	}

	/**
	 * Get human readable description of the specified key event
	 */
	public static String describeKey(KeyEvent event, int flags) {
		// Example: a DPAD_UP down event repeated three times, with FLAG_ACTION | FLAG_REPEAT,
		// gives "KEYCODE_DPAD_UP~act 0~repeat 3", since ACTION_DOWN is 0.
		String description = keyName(event);
		if ((flags & FLAG_ACTION) != 0) {
			description += "~act " + event.getAction();
		}
		if ((flags & FLAG_REPEAT) != 0) {
			description += "~repeat " + event.getRepeatCount();
		}
		return description;
	}

	/**
	 * Records the key code of a key event to match later key events against it
	 */
	public static class KeyTracker {

		/**
		 * KEYCODE_UNKNOWN marks the cleared state. Recording an event whose code is
		 * KEYCODE_UNKNOWN leaves the tracker reporting cleared.
		 */
		private int keyCode = KeyEvent.KEYCODE_UNKNOWN;

		public void recordKey(KeyEvent event) {
			keyCode = event.getKeyCode();
		}

		public boolean isCleared() {
			return keyCode == KeyEvent.KEYCODE_UNKNOWN;
		}

		/**
		 * Only the key code is compared, not the action or repeat count, so both the down and the
		 * up of the recorded key match.
		 */
		public boolean matchesKey(KeyEvent event) {
			return event.getKeyCode() == keyCode;
		}

		public String describe() {
			return keyCodeName(keyCode);
		}

		public void clear() {
			keyCode = KeyEvent.KEYCODE_UNKNOWN;
		}
	}
}
