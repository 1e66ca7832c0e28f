/*
 * Exercises PassportRecommendActivity against accounts added to PassportManager. The screens are
 * opened from two kinds of LoginResult: a recommendation login with a mobile several accounts
 * share, and social logins whose result lists accounts to bind. start() builds the screen from
 * such a result with a page type and login type, pick() clicks a list row, and waitForResult()
 * waits for the screen to finish and checks its result code. The tests cover signing in to a
 * picked account, a refused login that leaves the screen open, binding a social id to an existing
 * or new account, and the exchange prompt shown when the picked account already has a binding for
 * that site. Logout runs before and after each test.
 */
package com.youku.usercenter.passport.activity;

import static com.youku.usercenter.passport.activity.PassportTestSupport.account;
import static com.youku.usercenter.passport.activity.PassportTestSupport.recommendation;
import static com.youku.usercenter.passport.activity.PassportTestSupport.snsRecommendation;
import static com.youku.usercenter.passport.activity.PassportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.StandInAccount;
import com.youku.usercenter.passport.fragment.SnsBindFragment;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.view.LoadingButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PassportRecommendActivityTest {

    /**
     * Application context, used to build intents and to read the login-record preferences.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PassportManager.getInstance().logout("test");
    }

    @After
    public void signOut() {
        PassportManager.getInstance().logout("test");
    }

    /**
     * Idling after setup lets main-thread work posted during creation run before the test reads
     * views.
     */
    private PassportRecommendActivity start(LoginResult result, int pageType, String loginType) {
        Intent intent = PassportRecommendActivity.createIntent(context, result, pageType, loginType);
        PassportRecommendActivity activity = Robolectric.buildActivity(PassportRecommendActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void pick(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.recommended_passports_list);
        // performItemClick gets the row view, its position, and the position again as id; list
        // children match positions only while the list starts at row 0 on screen.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Finishing is the sign that the asynchronous login has ended; the result code is read from
     * the shadow once it has.
     */
    private void waitForResult(final Activity activity, int resultCode) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(resultCode, shadowOf(activity).getResultCode());
    }

    @Test
    public void picksRecommendedAccountAndSignsIn() throws Exception {
        // With 0 days, account() leaves vipExpireTime unset, so only the second account has VIP
        // time.
        account("阿明", "13800000001", 0);
        StandInAccount vip = account("小白", "13800000001", 30);
        PassportRecommendActivity activity = start(recommendation("13800000001"), 1, "mobile");

        // Row 1 is expected to hold the VIP account, as the uid check below confirms.
        pick(activity, 1);
        activity.findViewById(R.id.confirm_and_login).performClick();

        waitForResult(activity, Activity.RESULT_OK);
        assertTrue(PassportManager.getInstance().isLogin());
        assertEquals(vip.userKey, PassportManager.getInstance().getUserInfo().mUid);
        // A successful sign-in also stores the login type under last_login_type in the
        // passport_login_record preferences.
        assertEquals("mobile", context.getSharedPreferences("passport_login_record", Context.MODE_PRIVATE)
                .getString("last_login_type", null));
    }

    @Test
    public void refusedLoginKeepsScreenOpenWithButtonReady() throws Exception {
        StandInAccount gone = account("阿明", "13800000004", 0);
        account("小白", "13800000004", 0);
        final PassportRecommendActivity activity = start(recommendation("13800000004"), 1, "mobile");
        // The account is closed before the user confirms it.
        PassportManager.getInstance().removeAccount(gone.userKey);
        // Row 0 is expected to be the removed account, so the confirmed login is refused.
        final LoadingButton confirm = (LoadingButton) activity.findViewById(R.id.confirm_and_login);
        pick(activity, 0);
        confirm.performClick();

        // A refusal doesn't finish the screen, so the button leaving its loading state is what
        // marks the end of the request.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !confirm.isLoading();
            }
        });
        // The refusal shows a toast with the expected text, and neither the screen nor the
        // signed-in state changes.
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(PassportManager.getInstance().isLogin());
    }

    @Test
    public void bindsSocialAccountToExistingOrNewAccount() throws Exception {
        StandInAccount existing = account("阿明", "13800000002", 0);
        account("小白", "13800000002", 0);

        // Page type 2 with the site name as login type; row 0 is the existing account, which ends
        // signed in with the social nickname bound under wechat.
        PassportRecommendActivity bindExisting = start(snsRecommendation("wechat", "wx_ming", "13800000002"), 2, "wechat");
        pick(bindExisting, 0);
        bindExisting.findViewById(R.id.confirm_and_login).performClick();
        waitForResult(bindExisting, Activity.RESULT_OK);
        assertEquals(existing.userKey, PassportManager.getInstance().getUserInfo().mUid);
        assertEquals("wx_ming", existing.sns.get("wechat"));

        // A second social login opens a fresh screen, and create_new_passport skips the list to
        // make a new account whose nickname is the social nickname.
        PassportRecommendActivity bindNew = start(snsRecommendation("qzone", "qq_fan", "13800000002"), 2, "qzone");
        bindNew.findViewById(R.id.create_new_passport).performClick();
        waitForResult(bindNew, Activity.RESULT_OK);
        StandInAccount created = PassportManager.getInstance()
                .getAccount(PassportManager.getInstance().getUserInfo().mUid);
        assertEquals("qq_fan", created.nickname);
        assertEquals("qq_fan", created.sns.get("qzone"));
    }

    @Test
    public void bindToAccountWithAnotherSocialAccountAsksToExchange() throws Exception {
        StandInAccount existing = account("阿明", "13800000003", 0);
        // The picked account already holds a different wechat binding, so binding the new one goes
        // through the exchange prompt.
        existing.sns.put("wechat", "wx_old");
        account("小白", "13800000003", 0);

        PassportRecommendActivity activity = start(snsRecommendation("wechat", "wx_new", "13800000003"), 2, "wechat");
        pick(activity, 0);
        activity.findViewById(R.id.confirm_and_login).performClick();
        // The prompt is a SnsBindFragment found by its class name as tag; the wait ends once it is
        // added, since the request finishes off the main thread.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag(SnsBindFragment.class.getName()) != null;
            }
        });
        DialogFragment exchange = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SnsBindFragment.class.getName());
        // The dialog must exist before its OK button can be clicked; OK replaces the old binding
        // and signs in, as the last assertion shows.
        assertNotNull(exchange.getDialog());
        exchange.getDialog().findViewById(R.id.passport_bind_exchange_ok).performClick();

        waitForResult(activity, Activity.RESULT_OK);
        assertEquals(existing.userKey, PassportManager.getInstance().getUserInfo().mUid);
        assertEquals("wx_new", existing.sns.get("wechat"));
    }
}
