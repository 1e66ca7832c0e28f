/*
 * Looks up an installed package's PackageInfo through the application context's PackageManager and
 * returns null when the package is not found.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;

public class PackageUtils {

	private String logTag() {
		return LogEx.tag(this);
	}

	@Nullable
	public static PackageInfo getPackageInfo2(String packageName) {
		Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(packageName));
		PackageInfo info = null;
		try {
			// Flags 0 asks for only the basic package fields, with no activities, permissions or
			// signatures.
			info = AppContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// NOP
		}
		return info;
	}
}
