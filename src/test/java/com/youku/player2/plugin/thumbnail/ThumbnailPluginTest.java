package com.youku.player2.plugin.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.gardazo.phone.R;
import com.gardazo.phone.player.PlayingDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailPluginTest {

    @Test
    public void whileDraggingTheSeekTimeAndBarShowAndLiftingHidesThem() throws Exception {
        PlayingDetail screen = PlayingDetail.open();
        View touchArea = screen.layerView("player_gesture");
        float x0 = touchArea.getWidth() * 0.1f, x1 = touchArea.getWidth() * 0.9f;
        int start = screen.player.getCurrentPosition();
        long down = screen.hold(touchArea, x0, x1);

        TextView time = (TextView) screen.find(R.id.thumbnailtime);
        assertTrue(time.isShown());
        // 80% of the width is 20% of 62 s ahead
        int seconds = (int) (start + (x1 - x0) * 62000f / touchArea.getWidth() / 4) / 1000;
        assertEquals(String.format("%02d:%02d", seconds / 60, seconds % 60), time.getText().toString());
        assertTrue(screen.find(R.id.progress).isShown());

        screen.lift(touchArea, down, x1);
        assertFalse(time.isShown());
    }
}
