package com.gardazo.phone.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardazo.phone.AppHarness;
import com.gardazo.phone.R;
import com.gardazo.phone.player.PlayingDetail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @BeforeClass
    public static void startGateway() {
        AppHarness.gateway();
    }

    private static void assertShows(Intent intent, final String title) throws Exception {
        final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        AppHarness.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.equals(((TextView) activity.findViewById(R.id.gardazo_detail_title)).getText().toString());
            }
        });
    }

    @Test
    public void aVideosScreenPlaysItsUpsStreamsInThePlayerAboveTheItem() throws Exception {
        PlayingDetail screen = PlayingDetail.open();
        ViewGroup container = (ViewGroup) screen.activity.findViewById(R.id.gardazo_detail_player_container);
        assertSame(screen.playerContext.getPlayerContainerView(), container.getChildAt(container.getChildCount() - 1));
        assertEquals("v101", screen.player.getCurrentItem().getVid());
        assertTrue(screen.player.getPlayUrls().get(0).contains("/ups/media/v101/"));
    }

    @Test
    public void showsTheVideoOrStoryItIsOpenedFor() throws Exception {
        // Videos come with a long id, stories (from banners) with a String one.
        assertShows(new Intent().putExtra("vs_id", 101L).putExtra("from_type", 2).putExtra("navigation_type", 1), "黄山日出");
        assertShows(new Intent().putExtra("vs_id", "201").putExtra("from_type", 2).putExtra("navigation_type", 2), "徒步虎跳峡");
    }
}
