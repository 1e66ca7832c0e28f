/*
 * Holds player debug switches (decoder type, loading native libraries from SD storage, H.265 use)
 * read once from a shared-preferences file. Profile.init calls init on the singleton after storing
 * its context; init does nothing while that context is null or after it has succeeded, so an early
 * call can be repeated later. Until then the getters log an error and return defaults: the default
 * decoder, no SD loading, no H.265.
 */
package com.youku.player.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.youku.config.Profile;
import com.youku.uplayer.LogTag;

public class PlayerEgg {
	public static final String DECODE_HW = "player_decode_hw";
	public static final String DECODE_SW = "player_decode_sw";
	public static final String DECODE_DEFAULT = "player_decode_default";

	private static final String EGG_PREFS_NAME = "player_egg";
	private static final String DECODE_KEY = "player_decode";
	private static final String LOAD_SO_KEY = "player_load_so";
	private static final String USE_H265_KEY = "player_use_h265";
	private static final String NATIVE_LOAD_PROPERTY = "debug.youkuplayer.nativeload";

	private SharedPreferences prefs;
	private String decodeType = DECODE_DEFAULT;
	private boolean loadSoFromSd;
	private boolean h265Enabled;

	/**
	 * Set only after every preference has been read, so the getters never return the fields before
	 * they are filled.
	 */
	private boolean initialized = false;

	private static class PlayerEggHolder {
		private static final PlayerEgg INSTANCE = new PlayerEgg();
	}

	public void init() {
		PlayerLog.debug(LogTag.TAG_PLAYER, "PlayerEgg init --> Profile.mContext != null :" + (Profile.context != null)
                + " / isInitData :" + initialized);
		if (Profile.context != null && !initialized) {
			prefs = Profile.context.getSharedPreferences(EGG_PREFS_NAME,
					isMultiProcessSupported() ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
			// If prefs is null, initialized stays false and a later init call tries again.
			if (prefs != null) {
				decodeType = prefs.getString(DECODE_KEY, DECODE_DEFAULT);
				loadSoFromSd = prefs.getBoolean(LOAD_SO_KEY, false);
				// A system property of 1 forces SD loading on even when the stored preference is
				// false; any other value leaves the preference in charge.
				int val = SystemPropertyReader.getInt(NATIVE_LOAD_PROPERTY, 0);
				if (val == 1) {
					loadSoFromSd = true;
				}
				h265Enabled = prefs.getBoolean(USE_H265_KEY, false);
				initialized =true;
				PlayerLog.debug(LogTag.TAG_PLAYER, "PlayerEgg init --> " + DECODE_KEY + " :" + decodeType + " / "
						+ LOAD_SO_KEY + " :" + loadSoFromSd);
			}
		}
	}

	private PlayerEgg() {
	}

	public static PlayerEgg getInstance() {
		return PlayerEggHolder.INSTANCE;
	}

	public boolean isLoadSoFromSD() {
		if (!initialized) {
			PlayerLog.error(LogTag.TAG_PLAYER, "PlayerEgg isLoadSoFromSD --> is not init data.");
			return false;
		}
		return loadSoFromSd;
	}

	public String getPlayerDecodeType() {
		if (!initialized) {
			PlayerLog.error(LogTag.TAG_PLAYER, "PlayerEgg getPlayerDecodeType --> is not init data.");
			return DECODE_DEFAULT;
		}
		return decodeType;
	}

	public boolean useH265() {
		if (!initialized) {
			PlayerLog.error(LogTag.TAG_PLAYER, "PlayerEgg useH265 --> is not init data.");
			return false;
		}
		return h265Enabled;
	}

	private static boolean isMultiProcessSupported() {
		return Build.VERSION.SDK_INT >= 9;
	}
}
