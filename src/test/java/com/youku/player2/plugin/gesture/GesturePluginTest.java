package com.youku.player2.plugin.gesture;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gardazo.phone.player.PlayingDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GesturePluginTest {

    @Test
    public void aHorizontalDragSeeksByAQuarterOfTheVideoPerWidth() throws Exception {
        final PlayingDetail screen = PlayingDetail.open();
        View touchArea = screen.layerView("player_gesture");
        assertTrue(touchArea.getWidth() > 0);
        final int before = screen.player.getCurrentPosition();
        // dragging right over 80% of the width: 20% of the 62 s video forward
        screen.drag(touchArea, touchArea.getWidth() * 0.1f, touchArea.getWidth() * 0.9f);
        screen.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.player.getCurrentPosition() >= before + 11000;
            }
        });
        assertTrue(screen.player.getCurrentPosition() < before + 15000);
    }
}
