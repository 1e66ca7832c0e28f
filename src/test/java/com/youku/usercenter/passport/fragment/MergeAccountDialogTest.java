/*
 * Builds PassportMergeActivity directly from a ShowMergeData and a recommend token that the merge
 * will not accept, then drives two dialogs in turn. First it checks that the VIP label reads zero
 * days, taps the help icon at the label's right end, and checks that MergeAccountDialog shows the
 * label's help string and is removed by its close button. Then, with telephony reported present,
 * it confirms the merge and waits for the failure dialog with the exists message. Tapping that
 * dialog's button requests CALL_PHONE; granting it and passing the grant back to the activity
 * starts an ACTION_CALL to the service number.
 */
package com.youku.usercenter.passport.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.widget.TextView;

import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.activity.PassportMergeActivity;
import com.youku.usercenter.passport.data.ShowMergeData;
import com.youku.usercenter.passport.view.HelpTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MergeAccountDialogTest {

    /**
     * Polls up to 500 times, 10 ms apart (about 5 seconds), idling the main looper each round; it
     * returns the MergeAccountDialog only once its Dialog exists, and null on time-out, which the
     * caller's next dereference turns into a failure.
     */
    private static DialogFragment shown(PassportMergeActivity activity) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(MergeAccountDialog.class.getName());
            if (dialog != null && dialog.getDialog() != null) {
                return dialog;
            }
            SystemClock.sleep(10);
        }
        return null;
    }

    /**
     * Sends a down and an up with the same time, the same x and y 1, and no meta state, so the
     * pair lands as one touch at that x.
     */
    private static void tap(TextView view, float rawX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rawX, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, rawX, 1, 0));
    }

    @Test
    public void helpShowsTextAndFailedMergeDialsServiceOnceCallPermissionIsGranted() {
        // A membership that ended 12 hours ago, no first portrait, and a recommendation the
        // service no longer knows.
        ShowMergeData data = new ShowMergeData();
        data.mPortraitUrls = new ArrayList<ShowMergeData.TokenItem>();
        data.mPortraitUrls.add(null);
        data.mHasVip = true;
        // Ended 12 hours ago, so the label below must read zero days rather than a negative count.
        data.mVipExpireTime = System.currentTimeMillis() / 1000L - 12 * 3600L;
        data.mNickNames = new ArrayList<ShowMergeData.TokenItem>();
        ShowMergeData.TokenItem nickname = new ShowMergeData.TokenItem();
        nickname.mData = "阿明";
        nickname.mToken = "nickname-token";
        data.mNickNames.add(nickname);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PassportMergeActivity.class);
        intent.putExtra("show_merge_data", data);
        intent.putExtra("recommend_token", "expired-recommendation");
        intent.putExtra("selected_user_key", "someone");
        PassportMergeActivity activity = Robolectric.buildActivity(PassportMergeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView leftDays = (TextView) activity.findViewById(R.id.passport_vip_left_days);
        assertEquals("剩余0天", leftDays.getText().toString());

        // Help: a tap on the help icon at the right end shows the help text, closed with its X.
        int[] location = new int[2];
        leftDays.getLocationOnScreen(location);
        // The x sits 2 pixels inside the label's right edge in screen coordinates.
        tap(leftDays, location[0] + leftDays.getWidth() - 2);
        DialogFragment help = shown(activity);
        assertEquals(((HelpTextView) leftDays).getHelpStr(),
                ((TextView) help.getDialog().findViewById(R.id.passport_dialog_content)).getText().toString());
        help.getDialog().findViewById(R.id.passport_dialog_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing removes the fragment, so the tag lookup comes back null.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MergeAccountDialog.class.getName()));

        // Failure: the merge is refused, the failure dialog offers the service line.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        activity.findViewById(R.id.confirm_button).performClick();
        // The first dialog asks to confirm, and its own confirm button sends the merge request.
        shown(activity).getDialog().findViewById(R.id.confirm_button).performClick();
        // The request runs off the main thread; the short sleep and idle give its reply time to
        // post back before polling for the failure dialog.
        SystemClock.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        // The failure dialog is found under the same MergeAccountDialog tag the confirm dialog
        // used.
        DialogFragment failed = shown(activity);
        assertEquals(activity.getString(R.string.passport_merge_failed_exist_noun),
                ((TextView) failed.getDialog().findViewById(R.id.passport_dialog_content)).getText().toString());
        failed.getDialog().findViewById(R.id.confirm_button).performClick();

        // The service button asks for CALL_PHONE instead of dialling at once; the request's code
        // is passed back unchanged below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // The permission is granted on the application as well as reported through the callback,
        // so a permission check made while handling the result sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The call intent is started only after the grant has reached the activity.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + activity.getString(R.string.passport_service_phonenum), dial.getDataString());
    }
}
