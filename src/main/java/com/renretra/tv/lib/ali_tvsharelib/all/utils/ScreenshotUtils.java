/*
 * Captures the screen at full size, scaled by a ratio, or resized to an exact size. All three
 * paths go through takeScreenshot, which calls the hidden platform static screenshot(int, int)
 * method by reflection, so it gives a result only where the process is allowed to take one. A null
 * result means capture failed. When a scaled copy is made, the full-size bitmap is recycled and
 * only the returned bitmap is valid.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenshotUtils {

	/** full picture */
	public static final int FULL_RATIO = 10000;

	@Nullable
	public static Bitmap captureScreen() {
		LogEx.debug("", "hit");
		// Uses the default display's metrics, so the capture is at the current screen resolution.
		WindowManager wm = (WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		return takeScreenshot(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * @param ratio scale in units of 1/10000, at least 100
	 */
	@Nullable
	public static Bitmap captureScaled(int ratio) {
		LogEx.debug("", "hit, ratio: " + ratio);
		Bitmap shot = null;
		// Ratios below 100, which is 1% of full size, are rejected and null is returned.
		if(ratio < 100) {
			LogEx.error("", "invalid ratio: " + ratio);
		}else {
			Bitmap origin = captureScreen();
			if(null == origin) {
				// NOP
			}else {
				if(FULL_RATIO == ratio) {
					shot = origin;
					LogEx.debug("", "use origin");
				}else {
					// Integer division truncates. For a 1920x1080 screen and ratio 5000 the result
					// is 960x540, and with ratio 3333 the width is 1920*3333/10000 = 639.
					shot = Bitmap.createScaledBitmap(
							origin,
							origin.getWidth() * ratio / FULL_RATIO,
							origin.getHeight() * ratio / FULL_RATIO,
							true);
					// Recycled only after the scaled copy exists, because createScaledBitmap reads
					// from origin.
					origin.recycle();
				}
				LogEx.debug("", "new size: " + shot.getWidth() + " * " + shot.getHeight());
			}
		}
		return shot;
	}

	@Nullable
	public static Bitmap captureResized(int width, int height) {
		LogEx.debug("", "hit, size: " + width + " * " + height);
		Bitmap shot = null;
		if(width > 0 && height > 0) {
			Bitmap origin = captureScreen();
			if(null == origin) {
				// NOP
			}else {
				// When the requested size already matches the capture, the original bitmap is
				// returned as is and is not recycled.
				if(width == origin.getWidth() &&
				   height == origin.getHeight()) {
					shot = origin;
					LogEx.debug("", "use origin");
				}else {
					shot = Bitmap.createScaledBitmap(
							origin,
							width,
							height,
							true);
					origin.recycle();
				}
				LogEx.debug("", "new size: " + shot.getWidth() + " * " + shot.getHeight());
			}
		}else {
			LogEx.error("", "invalid size: " + width + " * " + height);
		}
		return shot;
	}

	@Nullable
	private static Bitmap takeScreenshot(int width, int height) {
		LogEx.debug("", "hit, size: " + width + " * " + height);
		Bitmap shot = null;
		try {
			Class<?> clazz;
			// After API 17 the screenshot method lives on SurfaceControl, and on older releases on
			// Surface.
			if(Build.VERSION.SDK_INT > 17) {
				clazz = Class.forName("android.view.SurfaceControl");
			}else {
				clazz = Class.forName("android.view.Surface");
			}
			if(null == clazz) {
				LogEx.error("", "load class failed");
			}else {
				Method m = clazz.getMethod("screenshot", int.class, int.class);
				// The method is static, so the receiver argument is ignored and the class object
				// works as a placeholder.
				Object result = m.invoke(clazz, width, height);
				if(null == result) {
					LogEx.error("", "null result, is system privilege?");
				}
				else if(!(result instanceof Bitmap)) {
					LogEx.error("", "result is not Bitmap: " + result.getClass());
				}else {
					shot = (Bitmap) result;
					// The bitmap is logged as invalid but still returned in this case.
					if(shot.getByteCount() <= 0) {
						LogEx.error("", "invalid bitmap");
					}
				}
			}
		} catch (ClassNotFoundException e) {
			LogEx.error("", e.toString());
		} catch (NoSuchMethodException e) {
			LogEx.error("", e.toString());
		} catch (IllegalAccessException e) {
			LogEx.error("", e.toString());
		} catch (InvocationTargetException e) {
			LogEx.error("", e.toString());
		}
		return shot;
	}
}
