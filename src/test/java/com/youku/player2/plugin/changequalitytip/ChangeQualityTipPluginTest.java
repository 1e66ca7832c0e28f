/*
 * Pauses a playing detail screen, switches to another quality and follows the tip text view from
 * its in-progress text to its done text and then to hidden. It then repeats the hiding with a
 * success reported from a background thread.
 */
package com.youku.player2.plugin.changequalitytip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gardazo.phone.R;
import com.gardazo.phone.player.PlayingDetail;
import com.youku.playerservice.data.BitStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChangeQualityTipPluginTest {
    @After
    public void closeScreens() {
        PlayingDetail.closeAll();
    }

    @Test
    public void aSmoothQualitySwitchShowsItsTipUntilItSucceedsThenTheDoneTipForAMoment() throws Exception {
        final PlayingDetail screen = PlayingDetail.open();
        // Pauses playback, so the switch below happens in place.
        screen.find(R.id.player_btn).performClick();
        int current = screen.player.getCurrentItem().getCurrentBitStream().getQuality();
        // Ends as the quality of the last stream that differs from the current one, or -1 when
        // every stream shares the current quality.
        int other = -1;
        for (BitStream stream : screen.player.getCurrentItem().getBitStreams()) {
            if (stream.getQuality() != current) {
                other = stream.getQuality();
            }
        }
        // a paused video switches in place (the player's smooth switch)
        screen.player.setQuality(other);
        final TextView tip = (TextView) screen.find(R.id.functip_quality_text);
        assertTrue(tip.isShown());
        // The text first starts with the in-progress prefix, then with the done prefix once the
        // switch succeeds.
        assertTrue(tip.getText().toString().startsWith("正在切换到"));
        screen.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tip.getText().toString().startsWith("您已切换到");
            }
        });
        assertEquals(other, screen.player.getCurrentItem().getCurrentBitStream().getQuality());
        // The done tip is expected to be gone within 1600 ms.
        screen.idle(1600);
        assertFalse(tip.isShown());

        // a success told on another thread also takes the done tip away after its moment
        final ChangeQualityTipPlugin plugin = (ChangeQualityTipPlugin) screen.playerContext.getPluginManager()
                .getPlugin("player_change_quality_tip");
        // Shows the done tip again, for the switch from current to other.
        plugin.showQualityTip(true, current, other);
        Thread notifier = new Thread(plugin::hideTipIfShowing);
        notifier.start();
        // join makes sure the hide call has returned before the main looper is idled.
        notifier.join();
        screen.idle(1600);
        assertFalse(tip.isShown());
    }
}
