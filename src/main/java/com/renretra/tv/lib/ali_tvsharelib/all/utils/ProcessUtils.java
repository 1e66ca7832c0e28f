/*
 * Finds out which process the app is running in by matching entries from ActivityManager's
 * running-process list against the package name or the current pid. The process name is cached in
 * a static field, and the main-process and named-process checks both compare against that cached
 * name.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;

import java.util.List;

public class ProcessUtils {

	/**
	 * An empty value means the name has not been found yet, so getProcessName repeats the lookup
	 * on every call until a matching pid is seen.
	 */
	private static String cachedProcessName = "";

	private String logTag() {
		return LogEx.tag(this);
	}

	/**
	 * Returns the importance of the process whose name equals the package name, which is the
	 * default main process, or -1 when it is not listed.
	 */
	public static int getImportance() {
		Context context = AppContextHolder.getContext();
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningProcs = am.getRunningAppProcesses();
		if(null != runningProcs) {
			for (RunningAppProcessInfo procInfo : runningProcs) {
				if(procInfo.processName.equals(AppContextHolder.getContext().getPackageName())) {
					return procInfo.importance;
				}
			}
		}
		return -1;
	}

	public static String getProcessName() {
		if(!StringUtils2.isNotEmpty(cachedProcessName)) {
			int myPid = Process.myPid();
			Context context = AppContextHolder.getContext();
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> runningProcs = am.getRunningAppProcesses();
			// If no entry matches the current pid, the cache stays empty and an empty name is
			// logged and returned.
			if(null != runningProcs && !runningProcs.isEmpty()) {
				for (RunningAppProcessInfo procInfo : runningProcs) {
					if (procInfo.pid == myPid) {
						cachedProcessName = procInfo.processName;
						break;
					}
				}
			}
			LogEx.info("", "my proc name: " + cachedProcessName);
		}
		return cachedProcessName;
	}

	public static boolean isMainProcess() {
		return getProcessName().equalsIgnoreCase(AppContextHolder.getContext().getPackageName());
	}

	public static boolean isNamedProcess(String procName) {
		// A secondary process is named the package name plus ':' plus its suffix, so procName
		// "remote" matches "<package>:remote", ignoring case.
		return getProcessName().equalsIgnoreCase(AppContextHolder.getContext().getPackageName() + ':' + procName);
	}
}
