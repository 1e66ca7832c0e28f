/*
 * Converts between dp and pixels by multiplying or dividing by the display density. For example,
 * 10 dp at density 1.5 gives 15.0 px, and the Int variants round that to the nearest integer.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;

public class DensityUtils {
	public static float dpToPx(Context context, float dp) {
		return context.getResources().getDisplayMetrics().density * dp;
	}

	public static int dpToPxInt(Context context, float dp) {
		return Math.round(dpToPx(context, dp));
	}

	public static float pxToDp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	public static int pxToDpInt(Context context, float px) {
		return Math.round(pxToDp(context, px));
	}
}
