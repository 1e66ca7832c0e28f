/*
 * Checks the balance screen end to end. A plain host activity calls BalanceManagerActivity.start
 * with two amounts, and the intent it launched is captured through Robolectric's shadow and
 * replayed to build the real screen. The screen's current-balance text and fund-flow list are then
 * checked against the gateway, which is started once for the class.
 */
package com.gardazo.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BalanceManagerActivityTest {

    @BeforeClass
    public static void startGateway() {
        AppHarness.gateway();
    }

    @Test
    public void showsTheBalanceAndTheFundFlow() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the first amount, 460.0, is checked, as the text ￥460.0 in the current-balance
        // field; the second amount is passed but not checked here.
        BalanceManagerActivity.start(caller, 460.0, 760.0);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        BalanceManagerActivity activity = Robolectric.buildActivity(BalanceManagerActivity.class, intent).setup().get();
        assertEquals("￥460.0", ((TextView) activity.findViewById(R.id.gardazo_balance_current)).getText().toString());

        // The gateway's user has three entries in its fund flow.
        final RecyclerView flow = (RecyclerView) activity.findViewById(R.id.gardazo_balance_recycler);
        // The fund flow is read through the adapter after setup, so the item count is handed to
        // waitUntil rather than asserted once.
        AppHarness.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flow.getAdapter().getItemCount() == 3;
            }
        });
    }
}
