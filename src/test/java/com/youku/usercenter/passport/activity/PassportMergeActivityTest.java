/*
 * Walks the account-merge flow end to end under Robolectric. Two accounts sharing a mobile are
 * added to PassportManager, a recommendation login opens PassportRecommendActivity, and choosing
 * merge there starts PassportMergeActivity for a result. On the merge screen the test keeps the
 * first account's nickname and portrait and confirms twice. It then hands the merge result back to
 * the recommend screen. Finally it checks that the signed-in user has the second account's key
 * with the picked values, that the email, social bindings and VIP time of both were combined, and
 * that the first account is gone. Logout runs before and after each test so the PassportManager
 * singleton carries no sign-in between tests.
 */
package com.youku.usercenter.passport.activity;

import static com.youku.usercenter.passport.activity.PassportTestSupport.account;
import static com.youku.usercenter.passport.activity.PassportTestSupport.recommendation;
import static com.youku.usercenter.passport.activity.PassportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.StandInAccount;
import com.youku.usercenter.passport.fragment.MergeAccountDialog;
import com.youku.usercenter.passport.fragment.PortraitSelectDialog;
import com.youku.usercenter.passport.result.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PassportMergeActivityTest {

    @Before
    public void setUp() {
        PassportManager.getInstance().logout("test");
    }

    @After
    public void signOut() {
        PassportManager.getInstance().logout("test");
    }

    /**
     * Drains the main looper first so a just-committed fragment transaction is applied, then finds
     * the dialog by its class name used as tag; null comes back if none is attached.
     */
    private static DialogFragment dialog(PassportMergeActivity activity, Class<?> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    @Test
    public void mergesPickedValuesAndComesBackSignedIn() throws Exception {
        StandInAccount ming = account("阿明", "13900000001", 10);
        ming.email = "ming@example.com";
        ming.portrait = "file:///portraits/ming.png";
        ming.sns.put("qzone", "qq_ming");
        StandInAccount bai = account("小白", "13900000001", 30);
        bai.portrait = "file:///portraits/bai.png";
        bai.sns.put("wechat", "wx_bai");

        Intent start = PassportRecommendActivity.createIntent(RuntimeEnvironment.getApplication(),
                recommendation("13900000001"), 1, "mobile");
        final PassportRecommendActivity recommend = Robolectric.buildActivity(PassportRecommendActivity.class, start)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The merge icon is tapped before row 1 is picked and confirmed; the confirm then starts
        // PassportMergeActivity for a result instead of finishing the screen.
        recommend.findViewById(R.id.passport_merge_icon).performClick();
        ListView accounts = (ListView) recommend.findViewById(R.id.recommended_passports_list);
        accounts.performItemClick(accounts.getChildAt(1), 1, 1);
        recommend.findViewById(R.id.confirm_and_login).performClick();
        // The request runs off the main thread, so waitFor keeps idling the looper until the
        // recommend screen has started an activity for result.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(recommend).peekNextStartedActivityForResult() != null;
            }
        });
        // Taking the recorded start also removes it; its intent, which carries the merge data,
        // builds the merge screen and later delivers the result back.
        Intent mergeIntent = shadowOf(recommend).getNextStartedActivityForResult().intent;

        final PassportMergeActivity merge = Robolectric.buildActivity(PassportMergeActivity.class, mergeIntent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Nickname row: open it and pick the other account's nickname.
        ViewGroup nicknameRow = (ViewGroup) ((ListView) merge.findViewById(R.id.passport_info_list)).getChildAt(0);
        nicknameRow.getChildAt(0).performClick();
        nicknameRow.getChildAt(1).performClick();
        // Portrait: the other account's one.
        merge.findViewById(R.id.passport_portrait_modify).performClick();
        // The portrait picker is a dialog fragment, and dialog() idles the looper so it is
        // attached before its RecyclerView is read.
        RecyclerView portraits = (RecyclerView) dialog(merge, PortraitSelectDialog.class).getDialog()
                .findViewById(R.id.passport_portrait_select_list);
        portraits.getChildAt(1).performClick();

        // The first confirm shows MergeAccountDialog, and that dialog's own confirm sends the
        // merge; the merge screen finishes only after the request completes, hence the waitFor.
        merge.findViewById(R.id.confirm_button).performClick();
        dialog(merge, MergeAccountDialog.class).getDialog().findViewById(R.id.confirm_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return merge.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(merge).getResultCode());
        // Robolectric doesn't carry a result from one built activity to another, so it is handed
        // to the recommend screen directly, which then finishes with RESULT_OK as well.
        shadowOf(recommend).receiveResult(mergeIntent, Activity.RESULT_OK, null);
        assertTrue(recommend.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recommend).getResultCode());

        UserInfo user = PassportManager.getInstance().getUserInfo();
        // The surviving key is the second account's, while the nickname and portrait are the first
        // account's values picked above.
        assertEquals(bai.userKey, user.mUid);
        assertEquals("阿明", user.mNickName);
        assertEquals(ming.portrait, user.mAvatarUrl);
        StandInAccount merged = PassportManager.getInstance().getAccount(bai.userKey);
        assertEquals("ming@example.com", merged.email);
        assertEquals("qq_ming", merged.sns.get("qzone"));
        assertEquals("wx_bai", merged.sns.get("wechat"));
        // Whole days left after merging: 10 plus 30 days is 40 days in seconds, and integer
        // division turns a few elapsed seconds into 39, so either count passes.
        long daysLeft = (merged.vipExpireTime - System.currentTimeMillis() / 1000L) / 86400L;
        assertTrue(daysLeft >= 39 && daysLeft <= 40);
        assertNull(PassportManager.getInstance().getAccount(ming.userKey));
    }
}
