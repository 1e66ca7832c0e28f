package com.youku.player2.plugin.topbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gardazo.phone.R;
import com.gardazo.phone.player.PlayingDetail;
import com.youku.player2.plugin.a.QualityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateQualityPluginTest {

    @Test
    public void fullScreenTopBarShowsTitleChangesSpeedAndOpensTheQualityPanelWhosePickSwitchesTheStream() throws Exception {
        PlayingDetail screen = PlayingDetail.open();
        screen.find(R.id.venvy_screen).performClick();
        screen.rotate("land");

        assertEquals("黄山日出", ((TextView) screen.find(R.id.player_top_view_title)).getText().toString());
        TextView speed = (TextView) screen.find(R.id.plugin_beisu_btn);
        assertEquals("1.0X", speed.getText().toString());
        speed.performClick();
        assertEquals("1.2X", speed.getText().toString());
        assertEquals(1.2, screen.player.getPlaySpeed(), 0);

        int quality = screen.player.getCurrentItem().getCurrentBitStream().getQuality();
        TextView label = (TextView) screen.find(R.id.plugin_quality_btn);
        assertEquals(QualityUtils.getQualityName(screen.player.getCurrentItem().getSelectedQuality()), label.getText().toString());
        label.performClick();
        RecyclerView list = (RecyclerView) screen.find(R.id.recyclerview);
        screen.idle(100);
        assertTrue(list.isShown());
        assertTrue(list.getChildCount() > 1);
        // the first row is another quality than the one playing (v101 has three)
        int row = ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString().equals(label.getText().toString()) ? 1 : 0;
        list.getChildAt(row).performClick();
        assertFalse(list.isShown());
        assertNotEquals(quality, screen.player.getCurrentItem().getCurrentBitStream().getQuality());
    }
}
