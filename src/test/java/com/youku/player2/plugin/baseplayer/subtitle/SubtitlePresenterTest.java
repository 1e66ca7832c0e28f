package com.youku.player2.plugin.baseplayer.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import com.gardazo.phone.R;
import com.gardazo.phone.player.PlayingDetail;
import com.youku.playerservice.PlayerImpl;
import com.youku.playerservice.PlayerCallbacks;
import com.youku.uplayer.AssSubtitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubtitlePresenterTest {

    private static AssSubtitle line(boolean header, String styleType, String text, long duration) {
        AssSubtitle s = new AssSubtitle();
        s.isHeader = header;
        s.styleType = styleType;
        s.text = text;
        s.duration = duration;
        return s;
    }

    @Test
    public void aSubtitleLineShowsInItsStyleForItsDuration() throws Exception {
        PlayingDetail screen = PlayingDetail.open();
        // the native player's subtitle callbacks: the header with the styles, then a line
        PlayerCallbacks nativePlayer = ((PlayerImpl) screen.player).getPlayerCore().getCallbacks();
        AssSubtitle header = line(true, null, null, 0);
        AssSubtitle.AssStyle style = new AssSubtitle.AssStyle();
        style.name = "Default";
        style.primaryColor = "&H0000FFFF";
        header.style = new AssSubtitle.AssStyle[]{style};
        nativePlayer.onSubtitleUpdate(header);
        nativePlayer.onSubtitleUpdate(line(false, "Default", "{\\an2}日出了", 2000));

        TextView single = (TextView) screen.find(R.id.subtitle_single);
        assertTrue(single.isShown());
        assertEquals("日出了", single.getText().toString());
        assertEquals(Color.YELLOW, single.getCurrentTextColor());
        screen.idle(3000);
        assertEquals("", single.getText().toString());
    }
}
