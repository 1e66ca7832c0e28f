/*
 * Opens TopListActivity with a ranking type and a title in the intent, waits for its list against
 * the gateway started once for the class, then checks the user ranking's interval drop-down and
 * the goods ranking's more button. Each test goes through open, which returns only after the list
 * view turns visible. That way no assertion runs against a screen that is still loading.
 */
package com.gardazo.phone.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardazo.phone.AppHarness;
import com.gardazo.phone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopListActivityTest {

    @BeforeClass
    public static void startGateway() {
        AppHarness.gateway();
    }

    private static TopListActivity open(int type) throws Exception {
        final TopListActivity activity = Robolectric.buildActivity(TopListActivity.class,
                new Intent().putExtra("TYPE", type).putExtra("title", "排行")).setup().get();
        // The recycler's visibility is the signal that loading is done; the check is repeated
        // through AppHarness.waitUntil.
        AppHarness.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.gardazo_top_list_recycler).getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    @Test
    public void userRankingSwitchesIntervalFromTheDropDown() throws Exception {
        TopListActivity activity = open(1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.gardazo_top_list_recycler);
        TextView interval = (TextView) activity.findViewById(R.id.gardazo_top_list_start_time);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // The first label is kept so that picking row 1 can be shown to change it.
        String first = interval.getText().toString();

        interval.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gardazo_top_popup_layout).getVisibility());
        ListView intervals = (ListView) activity.findViewById(R.id.gardazo_top_list);
        assertTrue("needs a second interval", intervals.getAdapter().getCount() > 1);
        // Clicking the second row must both relabel the interval and close the popup layout again.
        shadowOf(intervals).performItemClick(1);
        assertNotEquals(first, interval.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.gardazo_top_popup_layout).getVisibility());
    }

    @Test
    public void goodsRankingShowsAndMoreOpensTheChartsPage() throws Exception {
        TopListActivity activity = open(2);
        assertTrue(((RecyclerView) activity.findViewById(R.id.gardazo_top_list_recycler)).getAdapter().getItemCount() > 0);
        activity.findViewById(R.id.gardazo_title_bar_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(GardazoWebViewActivity.class.getName(), more.getComponent().getClassName());
    }
}
