package com.youku.player2.plugin.watermark;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gardazo.phone.R;
import com.gardazo.phone.player.PlayingDetail;
import com.youku.playerservice.PlayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkPluginTest {

    @Test
    public void onlyALocalCopyOfTheVideoPlaysWithTheWatermark() throws Exception {
        final PlayingDetail screen = PlayingDetail.open();
        View mark = screen.find(R.id.water_mark);
        assertFalse(mark != null && mark.isShown());

        // the same video played from its local copy
        screen.player.setStateListener(new PlayParams().setVideoId("v101").setType(PlayParams.TYPE_LOCAL));
        screen.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.find(R.id.water_mark) != null && screen.find(R.id.water_mark).isShown();
            }
        });
        assertFalse(screen.find(R.id.exclusive_water_mark).isShown());
    }
}
