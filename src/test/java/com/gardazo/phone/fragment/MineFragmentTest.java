/*
 * Runs MainActivity's mine tab against the gateway started once per class, and each test starts
 * signed out with the global config loaded. One test signs in through the screen the login entry
 * starts and follows the name, the balance and its eye mask. The other clicks each mine-page entry
 * and checks the intent it starts, first signed out, then signed in. Clicks go through
 * findOnMinePage because some ids appear on more than one page, and intents are read from
 * Robolectric's queue of started activities.
 */
package com.gardazo.phone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardazo.phone.AppConstants;
import com.gardazo.phone.AppHarness;
import com.gardazo.phone.ConfigHolder;
import com.gardazo.phone.R;
import com.gardazo.phone.activity.BalanceManagerActivity;
import com.gardazo.phone.activity.GardazoWebViewActivity;
import com.gardazo.phone.activity.MainActivity;
import com.gardazo.phone.activity.MineContentActivity;
import com.gardazo.phone.activity.MineDraftsActivity;
import com.gardazo.phone.activity.SettingActivity;
import com.gardazo.phone.activity.UploadActivity;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.StandInLoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @After
    public void signOutAgain() {
        AppHarness.signOut();
    }

    @BeforeClass
    public static void startGateway() {
        AppHarness.gateway();
    }

    @Before
    public void signedOut() throws Exception {
        // Logs out directly through PassportManager, so no test starts with the previous test's
        // user.
        if (PassportManager.getInstance().isLogin()) {
            PassportManager.getInstance().logout("test");
        }
        // The mine tab reads the global config that the app's start-up asks for.
        AppHarness.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConfigHolder.getInstance().getGlobalConfig() != null;
            }
        });
    }

    private static MainActivity openMineTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.gardazo_tab_mine).performClick();
        return activity;
    }

    /** Signs in through the screen startLoginActivity opens. */
    private static void signIn(Activity from, int loginView, String name) {
        // Starts sign-in by clicking the given entry and asserts it opened StandInLoginActivity,
        // then builds that screen from the very intent it was sent.
        from.findViewById(loginView).performClick();
        Intent login = shadowOf(from).getNextStartedActivity();
        assertEquals(StandInLoginActivity.class.getName(), login.getComponent().getClassName());
        StandInLoginActivity screen = Robolectric.buildActivity(StandInLoginActivity.class, login).setup().get();
        // The form is read by position: its first child must be the name field and its second the
        // button; a change of that order breaks this helper.
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        ((Button) form.getChildAt(1)).performClick();
        // Idles so the sign-in result posted to the main thread reaches the mine tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signingInShowsTheUserAndTheBalanceWithItsEyeToggle() throws Exception {
        final MainActivity activity = openMineTab();
        // Signed out, the balance shows the no-income text.
        assertEquals(activity.getString(R.string.mine_no_income), text(activity, R.id.gardazo_mine_balance));

        signIn(activity, R.id.gardazo_mine_login, "小林");
        assertEquals("小林", text(activity, R.id.gardazo_mine_title));
        assertEquals(View.GONE, activity.findViewById(R.id.gardazo_mine_login).getVisibility());

        // fundOverview of the gateway's user: 680 - 300 + 80.
        AppHarness.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the balance text shows the amount; the string must match exactly,
                // including the currency sign and one decimal.
                return "￥460.0".equals(text(activity, R.id.gardazo_mine_balance));
            }
        });
        activity.findViewById(R.id.gardazo_mine_iv_balance_eye).performClick();
        // The eye toggles between the masked and the plain amount.
        assertEquals("****", text(activity, R.id.gardazo_mine_balance));
        activity.findViewById(R.id.gardazo_mine_iv_balance_eye).performClick();
        assertEquals("￥460.0", text(activity, R.id.gardazo_mine_balance));

        // A second balance result, from another login broadcast, keeps the amount masked.
        activity.findViewById(R.id.gardazo_mine_iv_balance_eye).performClick();
        // The broadcast is sent while the amount is masked.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(AppConstants.passportLoginAction));
        // No change is expected, so instead of waiting for a condition the loop idles the main
        // looper every 50 ms for a fixed 2 seconds to let any late answer land.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("****", text(activity, R.id.gardazo_mine_balance));

        activity.findViewById(R.id.gardazo_mine_balance_layout).performClick();
        Intent balance = shadowOf(activity).getNextStartedActivity();
        assertEquals(BalanceManagerActivity.class.getName(), balance.getComponent().getClassName());
        // The extra carries 760.0, not the 460.0 shown, so the balance screen is handed a
        // different total than the displayed balance.
        assertEquals(760.0, balance.getDoubleExtra("total_balance", 0), 0.001);
    }

    @Test
    public void eachEntryOpensTheScreenItNames() throws Exception {
        MainActivity activity = openMineTab();
        // Signed out, an entry that needs a user opens sign-in.
        assertEquals(StandInLoginActivity.class.getName(), click(activity, R.id.gardazo_mine_video_layout).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), click(activity, R.id.gardazo_mine_setting).getComponent().getClassName());
        Intent join = click(activity, R.id.gardazo_mine_iv_join);
        assertEquals(GardazoWebViewActivity.class.getName(), join.getComponent().getClassName());
        // The join entry hands the web screen a URL ending in the guide page path.
        assertTrue(join.getStringExtra("extras_url").endsWith("/h5/guide.html"));

        signIn(activity, R.id.gardazo_mine_login, "小林");
        // Signed in, the upload entries pass intent_key_type 1 for video and 2 for story, and the
        // my-content entries pass tab_type 1 and 2.
        Intent video = click(activity, R.id.gardazo_layout_video);
        assertEquals(UploadActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(1, video.getIntExtra("intent_key_type", 0));
        assertEquals(2, click(activity, R.id.gardazo_layout_story).getIntExtra("intent_key_type", 0));
        Intent myVideos = click(activity, R.id.gardazo_mine_video_layout);
        assertEquals(MineContentActivity.class.getName(), myVideos.getComponent().getClassName());
        assertEquals(1, myVideos.getIntExtra("tab_type", 0));
        assertEquals(2, click(activity, R.id.gardazo_mine_story_layout).getIntExtra("tab_type", 0));
        assertEquals(MineDraftsActivity.class.getName(), click(activity, R.id.gardazo_mine_drafts_layout).getComponent().getClassName());
    }

    /**
     * Returns the next started intent, or null if the click started none.
     */
    private static Intent click(Activity activity, int id) {
        findOnMinePage(activity, id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The upload entries' ids are also on the home page: look only inside the mine page. */
    private static View findOnMinePage(Activity activity, int id) {
        // Starts from the settings view, which is on the mine page, and climbs until the parent is
        // the ViewPager; the view reached is the page itself.
        View page = activity.findViewById(R.id.gardazo_mine_setting);
        while (page.getParent() instanceof View && !(page.getParent() instanceof android.support.v4.view.ViewPager)) {
            page = (View) page.getParent();
        }
        // If no ViewPager is an ancestor, the climb stops at the root view and the search covers
        // the whole window again.
        return page.findViewById(id);
    }
}
