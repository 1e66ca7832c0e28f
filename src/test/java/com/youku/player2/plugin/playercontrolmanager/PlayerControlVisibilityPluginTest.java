package com.youku.player2.plugin.playercontrolmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gardazo.phone.R;
import com.gardazo.phone.player.PlayingDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlVisibilityPluginTest {

    @Test
    public void controlsHideFiveSecondsAfterTheStartAndATapTogglesThem() throws Exception {
        PlayingDetail screen = PlayingDetail.open();
        View bar = screen.find(R.id.player_btn);
        assertTrue(bar.isShown());
        screen.idle(5000);
        assertFalse(bar.isShown());

        View touchArea = screen.layerView("player_gesture");
        screen.tap(touchArea);
        assertTrue(bar.isShown());
        screen.tap(touchArea);
        assertFalse(bar.isShown());
    }
}
