package com.gardazo.phone;

import com.gardazo.phone.result.GlobalConfigResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GardaZoApplicationTest {

    @BeforeClass
    public static void startGateway() {
        AppHarness.gateway();
    }

    @Test
    public void startUpLoadsTheGlobalConfigAndSavesItForTheNextStart() throws Exception {
        final File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "global_config_cache.txt");
        AppHarness.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConfigHolder.getInstance().getGlobalConfig() != null && cache.isFile();
            }
        });
        GlobalConfigResult config = ConfigHolder.getInstance().getGlobalConfig();
        assertEquals(3, config.mGlobalConfigInfo.mFirstBanners.size());

        // The next start, with the gateway down, has the saved copy.
        ConfigHolder.getInstance().clear();
        AppHarness.stopGateway();
        try {
            ((GardaZoApplication) RuntimeEnvironment.getApplication()).onCreate();
            assertTrue(ConfigHolder.getInstance().getGlobalConfig().mGlobalConfigInfo.mPrivacyPolicy.endsWith("/h5/privacy.html"));
        } finally {
            AppHarness.gateway();
        }
    }
}
