/*
 * Drives SettingActivity under Robolectric in two ways. Its two switches must write through to
 * AppSettings and read back when a new screen is built. Its sign-out button must end the passport
 * session after the confirm dialog, close the screen and reset a mine tab that is already open.
 */
package com.gardazo.phone.activity;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.gardazo.phone.AppHarness;
import com.gardazo.phone.AppSettings;
import com.gardazo.phone.R;
import com.youku.usercenter.passport.PassportManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void switchesPersistInAppSettings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch onlyWifiUpload = (Switch) activity.findViewById(R.id.gardazo_setting_only_wifi_upload);
        // Only-Wi-Fi upload starts on; auto play must start off, since one click leaves it on.
        assertTrue(onlyWifiUpload.isChecked());
        onlyWifiUpload.performClick();
        ((Switch) activity.findViewById(R.id.gardazo_setting_auto_play)).performClick();
        assertFalse(AppSettings.getInstance(activity).isOnlyWifiUpload());
        assertTrue(AppSettings.getInstance(activity).isAutoPlay());

        // A fresh instance reads the stored values, so this proves the clicks were saved and not
        // only shown.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.gardazo_setting_only_wifi_upload)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.gardazo_setting_auto_play)).isChecked());
    }

    @Test
    public void signOutAfterConfirmingAndTheMineTabFollows() {
        AppHarness.signIn("小林");
        // The MainActivity is built first and its title view kept, so the later assertions show
        // that the open tab reacts to the sign-out rather than being rebuilt.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView mineTitle = (TextView) main.findViewById(R.id.gardazo_mine_title);
        assertEquals("小林", mineTitle.getText().toString());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.gardazo_setting_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.gardazo_positive).performClick();
        // Runs what the confirm click posted to the main thread before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PassportManager.getInstance().isLogin());
        assertTrue(activity.isFinishing());
        assertEquals(main.getString(R.string.mine_title), mineTitle.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.gardazo_mine_login).getVisibility());
    }
}
