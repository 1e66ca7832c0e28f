/*
 * Covers the two preference files kept per package, one wiped when the app version changes and one
 * kept across versions, plus the optional key encryption. Preferences are written straight into
 * the backing SharedPreferences before start() brings LegoApp up, because the version check runs
 * during that start. The encryption test goes through PreferenceStore alone and checks that the
 * plain key name finds and removes an encrypted entry.
 */
package com.yunos.tvhelper.utils.prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;
import com.yunos.lego.LegoApp;
import com.yunos.lego.LegoAppBuilder;
import com.yunos.lego.LegoAppDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    private Application app;
    private SharedPreferences versionPrefs;
    private SharedPreferences foreverPrefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These names are the files PreferenceStore uses, so the test can plant and read values
        // behind its back.
        versionPrefs = app.getSharedPreferences("PreferenceStore-com.gardazo.phone-version", Context.MODE_PRIVATE);
        foreverPrefs = app.getSharedPreferences("PreferenceStore-com.gardazo.phone-forever", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        LegoApp.shutdown();
    }

    private void start() {
        AppContextHolder.setContext(app);
        LegoApp.init(new LegoAppBuilder().setApplication(app).setEnv(LegoAppDef.LegoAppEnv.ONLINE)
                .setTtid("test").putModStat("mtop", new LegoAppDef.LegoModStat(false)));
    }

    @Test
    public void newAppVersionWipesVersionPrefsButKeepsForeverPrefs() {
        // A stored version of 1 differs from the running version, which makes start() treat this
        // as an upgrade.
        versionPrefs.edit().putInt("_app_ver", 1).putString("stale", "x").commit();
        foreverPrefs.edit().putString("kept", "y").putString("dlna_history_devs", "old").commit();
        start();

        assertFalse(versionPrefs.contains("stale"));
        // After the wipe the current version is written, so the next start would not wipe again.
        assertEquals(LegoApp.getVersionCode(), versionPrefs.getInt("_app_ver", 0));
        assertEquals("y", foreverPrefs.getString("kept", null));
        // The forever file keeps other keys but drops the stored DLNA device history on an
        // upgrade.
        assertFalse(foreverPrefs.contains("dlna_history_devs"));
    }

    @Test
    public void encryptedKeysAreFoundAndRemovedUnderTheSameName() {
        start();
        PreferenceStore store = PreferenceStore.getInstance();
        SharedPreferences.Editor editor = store.getForeverEditor();
        // The last argument selects encryption; the same flag must be passed when reading, testing
        // or removing the key.
        store.putString(editor, "token", "abc", true);
        store.putString(editor, "name", "tv", false);
        editor.commit();

        assertTrue(store.contains(foreverPrefs, "token", true));
        assertEquals("abc", store.getString(foreverPrefs, "token", "", true));
        assertEquals("tv", store.getString(foreverPrefs, "name", "", false));
        // Removing with the encryption flag deletes the encrypted entry and leaves the plain one
        // alone.
        store.remove(foreverPrefs, "token", true);
        assertFalse(store.contains(foreverPrefs, "token", true));
        assertTrue(store.contains(foreverPrefs, "name", false));
    }
}
