/*
 * Checks the report chooser screen in two states: signed out, picking a type sends the user to
 * StandInLoginActivity; signed in, it opens UploadActivity with that type and finishes itself.
 */
package com.gardazo.phone.activity;

import android.content.Intent;

import com.gardazo.phone.AppHarness;
import com.gardazo.phone.R;
import com.youku.usercenter.passport.StandInLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportDeliverActivityTest {

    @After
    public void signOutAgain() {
        AppHarness.signOut();
    }

    @Test
    public void choosingOpensTheSubmitScreenOfThatType() {
        AppHarness.signOut();
        // The same activity instance is kept across the sign-in, so the second click is judged
        // under the new sign-in state without rebuilding the screen.
        ReportDeliverActivity activity = Robolectric.buildActivity(ReportDeliverActivity.class).setup().get();
        activity.findViewById(R.id.gardazo_report_video).performClick();
        assertEquals(StandInLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AppHarness.signIn("小林");
        activity.findViewById(R.id.gardazo_report_story).performClick();
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), story.getComponent().getClassName());
        // 2 is the type the story entry passes; 0 is only the default returned when the extra is
        // absent.
        assertEquals(2, story.getIntExtra("intent_key_type", 0));
        assertTrue(activity.isFinishing());
    }
}
