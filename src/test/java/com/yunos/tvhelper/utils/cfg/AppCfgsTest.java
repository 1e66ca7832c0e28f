/*
 * Checks that the app configuration is read from a JSON file on external storage keyed by package
 * name. Only the entry for this package applies; the other package's entry is ignored, and a key
 * absent from the file falls back to its default. The file and the storage permission have to be
 * in place before LegoApp.init, since the configuration is read once the app starts.
 */
package com.yunos.tvhelper.utils.cfg;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;
import com.yunos.lego.LegoApp;
import com.yunos.lego.LegoAppBuilder;
import com.yunos.lego.LegoAppDef;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppCfgsTest {
    @After
    public void tearDown() {
        // LegoApp is process-wide, so it is shut down for the next test to start it afresh.
        LegoApp.shutdown();
    }

    @Test
    public void readsThisPackagesEntryFromTheExternalFileWithDefaultsForTheRest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(Environment.getExternalStorageDirectory(), "tvhelper_cfg.json");
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            // The other package's entry carries a different IP, so a wrong lookup would show up in
            // the first assertion.
            w.write("{\"other.pkg\":{\"TEST_DEV_IP\":\"10.0.0.9\"},"
                    + "\"com.gardazo.phone\":{\"TEST_DEV_IP\":\"127.0.0.1\",\"DLNA_DISCOVER_BY_SSDP\":false}}");
        }
        // Without the read permission the file could not be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppContextHolder.setContext(app);
        LegoApp.init(new LegoAppBuilder().setApplication(app).setEnv(LegoAppDef.LegoAppEnv.ONLINE)
                .setTtid("test").putModStat("mtop", new LegoAppDef.LegoModStat(false)));

        AppCfgs cfgs = AppCfgs.getInstance();
        assertEquals("127.0.0.1", cfgs.getString(AppCfgs.AppCfgKey.TEST_DEV_IP));
        assertFalse(cfgs.getBoolean(AppCfgs.AppCfgKey.DLNA_DISCOVER_BY_SSDP));
        // DLNA_DISCOVER_BY_RECENT is absent from the file, so true comes from its default.
        assertTrue(cfgs.getBoolean(AppCfgs.AppCfgKey.DLNA_DISCOVER_BY_RECENT));
        assertFalse(cfgs.isDevMode());
    }
}
