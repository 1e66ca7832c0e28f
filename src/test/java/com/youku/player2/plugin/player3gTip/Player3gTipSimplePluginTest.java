package com.youku.player2.plugin.player3gTip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.gardazo.phone.R;
import com.gardazo.phone.player.PlayingDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class Player3gTipSimplePluginTest {

    @Test
    public void onCellularTheOverlayHoldsPlaybackUntilTheUserContinuesThenTheBannerShowsForThreeSeconds() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        final PlayingDetail screen = PlayingDetail.start();
        screen.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.find(R.id.plugin_3g_tip_watch_layout) != null && screen.find(R.id.plugin_3g_tip_watch_layout).isShown();
            }
        });
        assertTrue(((TextView) screen.find(R.id.plugin_3g_tip_watch_txt)).getText().toString().contains("流量"));
        screen.idle(2000);
        assertFalse(screen.player.isPlaying());
        assertEquals(0, screen.player.getCurrentPosition());

        screen.find(R.id.plugin_3g_tip_watch_layout).performClick();
        assertFalse(screen.find(R.id.plugin_3g_tip_watch_layout).isShown());
        screen.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.player.isPlaying() && screen.player.getCurrentPosition() > 0;
            }
        });
        TextView banner = (TextView) screen.find(R.id.tip_3g_data_text);
        assertTrue(banner.isShown());
        assertTrue(banner.getText().toString().startsWith("正在使用移动流量"));
        screen.idle(3000);
        assertFalse(banner.isShown());
    }
}
