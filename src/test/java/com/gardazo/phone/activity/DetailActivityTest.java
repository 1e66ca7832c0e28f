package com.gardazo.phone.activity;

import android.content.Intent;
import android.widget.TextView;

import com.gardazo.phone.AppHarness;
import com.gardazo.phone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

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
    public void showsTheVideoOrStoryItIsOpenedFor() throws Exception {
        // Videos come with a long id, stories (from banners) with a String one.
        assertShows(new Intent().putExtra("vs_id", 101L).putExtra("from_type", 2).putExtra("navigation_type", 1), "黄山日出");
        assertShows(new Intent().putExtra("vs_id", "201").putExtra("from_type", 2).putExtra("navigation_type", 2), "徒步虎跳峡");
    }
}
