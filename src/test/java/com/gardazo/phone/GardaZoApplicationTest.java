/*
 * Checks the application's start-up work under Robolectric: the player profile gets the
 * application context and package name, and the global config is fetched from the gateway, saved
 * to global_config_cache.txt and read back from that file on a later start while the gateway is
 * down.
 */
package com.gardazo.phone;

import com.gardazo.phone.result.GlobalConfigResult;
import com.gardazo.phone.util.CacheFileUtils;
import com.youku.config.Profile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GardaZoApplicationTest {

    @BeforeClass
    public static void startGateway() {
        // Starts the shared gateway once for the class, before the tests' start-up requests need
        // it.
        AppHarness.gateway();
    }

    @Test
    public void startUpSetsThePlayerConfig() {
        assertSame(RuntimeEnvironment.getApplication(), Profile.context);
        assertEquals("com.gardazo.phone", Profile.packageName);
    }

    @Test
    public void startUpLoadsTheGlobalConfigAndSavesItForTheNextStart() throws Exception {
        AppHarness.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the file shows before its content is written: wait until it reads back whole
                try {
                    return ConfigHolder.getInstance().getGlobalConfig() != null
                            && CacheFileUtils.readObject(RuntimeEnvironment.getApplication(), "global_config_cache.txt") != null;
                } catch (Exception notYet) {
                    // A read that fails counts as not yet written, and waitUntil keeps polling.
                    return false;
                }
            }
        });
        GlobalConfigResult config = ConfigHolder.getInstance().getGlobalConfig();
        assertEquals(3, config.mGlobalConfigInfo.mFirstBanners.size());

        // The next start, with the gateway down, has the saved copy.
        ConfigHolder.getInstance().clear();
        // With the gateway stopped, the config seen after onCreate reruns can only come from the
        // saved file.
        AppHarness.stopGateway();
        try {
            ((GardaZoApplication) RuntimeEnvironment.getApplication()).onCreate();
            assertTrue(ConfigHolder.getInstance().getGlobalConfig().mGlobalConfigInfo.mPrivacyPolicy.endsWith("/h5/privacy.html"));
        } finally {
            // Restarts the gateway for any later test.
            AppHarness.gateway();
        }
    }
}
