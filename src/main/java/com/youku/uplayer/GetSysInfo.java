/*
 * Collects device facts for the player. Memory, storage, CPU and GPU details come from native
 * functions in the GetSystemInfo library, each reached through a public wrapper. Model, board, ABI
 * and similar fields are read straight from android.os.Build. Screen size and the Android ID need
 * a caller-supplied Context. The static initializer loads the library when the class is first
 * initialized, so the native wrappers run only after that.
 */
package com.youku.uplayer;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.youku.player.log.NativeLoader;

import java.io.File;
import java.lang.reflect.Method;

public class GetSysInfo {
	
	public static final String TAG = GetSysInfo.class.getSimpleName();
	
	static {
		// Runs at class initialization, so the native methods below are bound before any instance
		// can call them.
		NativeLoader.loadLibrary("GetSystemInfo");
	}

	private native long getMemTotalSize();

	public long getMemoryTotalSize() {
		return getMemTotalSize();
	}

	private native long getMemFreeSize();

	public long getMemoryFreeSize() {
		return getMemFreeSize();
	}

	private native long getExternalStorageTotalSize();

	public long getExternTotalSize() {
		return getExternalStorageTotalSize();
	}

	private native long getExternalStroageFreeSize();

	public long getExternFreeSize() {
		return getExternalStroageFreeSize();
	}

	private native int getCpuCoresNum();

	public int getCpuCoresNumber() {
		return getCpuCoresNum();
	}

	private native boolean isCpuSurpportNeon();

	public boolean isSurpportNeon() {
		return isCpuSurpportNeon();
	}

	private native boolean isCpuSurpportArch64();

	public boolean isSurpportArch64() {
		return isCpuSurpportArch64();
	}

	private native int getCoresMaxFreq(int core);

	/**
	 * Per-core query: the core numbering and the frequency units are set by the native side.
	 */
	public int getCoresMaxFrequence(int core) {
		return getCoresMaxFreq(core);
	}

	private native int getCoresMinFreq(int core);

	public int getCoresMinFrequence(int core) {
		return getCoresMinFreq(core);
	}

	private native String getCpuArchitecture();

	public String getArchitectureName() {
		return getCpuArchitecture();
	}

	private native String getGpuVendor();

	/**
	 * The wrappers pair by name: renderer calls getGpuRenderer and vendor calls getGpuVendor, even
	 * though the native declarations sit in the other order.
	 */
	public String getGraphicsRenderer() {
		return getGpuRenderer();
	}

	private native String getGpuRenderer();

	public String getGraphicsVendor() {
		return getGpuVendor();
	}

	private native String getGpuVersion();

	public String getGraphicsVersion() {
		return getGpuVersion();
	}

	private native String getPhoneSerialNo();

	public String getPhoneSerialNumber() {
		return getPhoneSerialNo();
	}

	private native String getPhoneDevModel();

	public String getPhoneDeviceModel() {
		return getPhoneDevModel();
	}

	private native String getPhoneSdkVersion();

	public String getPhoneAndroidSdkVersion() {
		return getPhoneSdkVersion();
	}

	private native String getPhoneVersionRelease();

	public String getPhoneAndroidVersion() {
		return getPhoneVersionRelease();
	}

	/**
	 * Returns only the device model, the same value as getModel, not a full user-agent string.
	 */
	public String getUA() {
		return Build.MODEL;
	}

	private native String getCpuName();

	public String getCPUVendor() {
		return getCpuName();
	}

	/**
	 * Builds a "width*height" pixel string; for example, a 1080 by 1920 panel gives "1080*1920".
	 * Any exception, including a failed reflective lookup, is printed and leaves the empty string
	 * as the result, so callers must handle "".
	 */
	public String getPixel(Context context) {
		String pixel = "";
		try {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);

			Display display = wm.getDefaultDisplay();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			int screenWidth = 0;
			int screenHeight = 0;

			// From API 17, getRealSize reports the full physical display, including areas used by
			// system bars.
			if (Build.VERSION.SDK_INT >= 17) { // 4.2版本
				Point realSize = new Point();
				display.getRealSize(realSize);
				screenWidth = realSize.x;
				screenHeight = realSize.y;

			} else if (Build.VERSION.SDK_INT < 17
					&& Build.VERSION.SDK_INT >= 14) { // 4.0版本

				// On API 14 to 16, the raw size getters are looked up by reflection; invoke
				// returns Object, hence the Integer casts.
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				screenWidth = (Integer) mGetRawW.invoke(display);
				screenHeight = (Integer) mGetRawH.invoke(display);

			} else { // 4.0以下
				// Below API 14 only the display metrics are used.
				screenWidth = displayMetrics.widthPixels;
				screenHeight = displayMetrics.heightPixels;
			}
			pixel = screenWidth + "*" + screenHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pixel;
	}
	
	/**
	 * Needs a Context for its content resolver; the value is Settings.Secure.ANDROID_ID.
	 */
	public String getDeViceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	
	public String getBoard() {
		return Build.BOARD;
	}
	
	public String getBootLoader() {
		return Build.BOOTLOADER;
	}
	
	public String getDevice() {
		return Build.DEVICE;
	}
	
	public String getDisplay() {
		return Build.DISPLAY;
	}
	
	public String getFingerprint() {
		return Build.FINGERPRINT;
	}
	
	public String getHardWare() {
		return Build.HARDWARE;
	}

	public String getHost() {
		return Build.HOST;
	}

	public String getID() {
		return Build.ID;
	}

	public String getanufacturer() {
		return Build.MANUFACTURER;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getProduct() {
		return Build.PRODUCT;
	}

	public String getSerial() {
		return Build.SERIAL;
	}

	public String getType() {
		return Build.TYPE;
	}

	public String getUnknown() {
		return Build.UNKNOWN;
	}

	public String getUser() {
		return Build.USER;
	}
	
	public String getCpuAbi() {
		return Build.CPU_ABI;
	}
	
	public String getCpuAbi2() {
		return Build.CPU_ABI2;
	}
	
	public String getRadio() {
		return Build.RADIO;
	}

	public boolean isDeviceRooted() {
		boolean rooted = false;
		try {
			// Counts the device as rooted when an su binary exists in either system directory; any
			// exception from the file checks yields false.
			rooted = (new File("/system/bin/su")).exists()
					|| (new File("/system/xbin/su")).exists();
		} catch (Exception e) {
			rooted = false;
		}
		return rooted;
	}
}
