/*
 * Settings screen. The three switches are set from AppSettings before their listeners are
 * attached, so this first setChecked does not write back. Each later toggle is written straight to
 * AppSettings in onCheckedChanged. The four page entries read their URL from ConfigHolder's global
 * config at click time and open it in GardazoWebViewActivity, titled with the entry's text. Sign
 * out is confirmed through CustomDialog; its positive answer logs out the passport session and
 * closes the screen.
 */
package com.gardazo.phone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.gardazo.phone.AppSettings;
import com.gardazo.phone.ConfigHolder;
import com.gardazo.phone.R;
import com.gardazo.phone.result.GlobalConfigResult;
import com.gardazo.phone.tracking.UtTracker;
import com.gardazo.phone.widget.CustomDialog;
import com.youku.usercenter.passport.PassportManager;

/**
 * The AppSettings switches (only-Wi-Fi play, auto play, only-Wi-Fi upload), the global config's
 * protocol, privacy, help and account-security pages, and signing out.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CustomDialog.CustomListener {
    private ImageView backButton;
    private Switch onlyWifiPlay;
    private Switch autoPlay;
    private Switch onlyWifiUpload;
    private View protocolEntry;
    private View privacyEntry;
    private View helpEntry;
    private View accountEntry;
    private View logoutButton;
    /**
     * Set in onCreate before any switch or click listener can fire.
     */
    private AppSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardazo_setting_layout);
        settings = AppSettings.getInstance(this);
        backButton = (ImageView) findViewById(R.id.gardazo_title_bar_back);
        ((TextView) findViewById(R.id.gardazo_title_bar_name)).setText(R.string.setting_title);
        onlyWifiPlay = (Switch) findViewById(R.id.gardazo_setting_only_wifi_play);
        autoPlay = (Switch) findViewById(R.id.gardazo_setting_auto_play);
        onlyWifiUpload = (Switch) findViewById(R.id.gardazo_setting_only_wifi_upload);
        protocolEntry = findViewById(R.id.gardazo_setting_protocol);
        privacyEntry = findViewById(R.id.gardazo_setting_privacy);
        helpEntry = findViewById(R.id.gardazo_setting_help);
        accountEntry = findViewById(R.id.gardazo_setting_account);
        logoutButton = findViewById(R.id.gardazo_setting_logout);

        onlyWifiPlay.setChecked(settings.isOnlyWifiPlay());
        autoPlay.setChecked(settings.isAutoPlay());
        onlyWifiUpload.setChecked(settings.isOnlyWifiUpload());
        // Listeners are attached only after the initial setChecked calls, so loading the stored
        // values does not trigger onCheckedChanged.
        onlyWifiPlay.setOnCheckedChangeListener(this);
        autoPlay.setOnCheckedChangeListener(this);
        onlyWifiUpload.setOnCheckedChangeListener(this);
        // The sign-in state is read once here; signing in while this screen is open does not show
        // the button.
        logoutButton.setVisibility(PassportManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);

        backButton.setOnClickListener(this);
        protocolEntry.setOnClickListener(this);
        privacyEntry.setOnClickListener(this);
        helpEntry.setOnClickListener(this);
        accountEntry.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtTracker.enterPage(this, "page_gardazo_SetUp", "a2h99.12001201", null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == onlyWifiPlay) {
            settings.setOnlyWifiPlay(isChecked);
        } else if (buttonView == autoPlay) {
            settings.setAutoPlay(isChecked);
        } else if (buttonView == onlyWifiUpload) {
            settings.setOnlyWifiUpload(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == logoutButton) {
            new CustomDialog(this, this, getString(R.string.setting_pop_logout_title),
                    getString(R.string.setting_pop_logout_confirm), getString(R.string.setting_pop_logout_cancel)).show();
        } else {
            // The config is read at click time, so a gateway config that arrives after start-up is
            // used. A missing config or info makes the click do nothing.
            GlobalConfigResult config = ConfigHolder.getInstance().getGlobalConfig();
            GlobalConfigResult.GlobalConfigInfo info = config == null ? null : config.mGlobalConfigInfo;
            if (info == null) {
                return;
            }
            // Any other clicked view, in practice the account entry, maps to mAccountSecurityUrl.
            // Only back, logout and these four entries get this listener.
            String url = v == protocolEntry ? info.mGardazoUserProtocol
                    : v == privacyEntry ? info.mPrivacyPolicy
                    : v == helpEntry ? info.mHelpAndFeedback : info.mAccountSecurityUrl;
            // An empty URL in the config leaves the click without effect.
            if (!TextUtils.isEmpty(url)) {
                // The view is cast to TextView to get the page title, so each page entry must be a
                // TextView.
                GardazoWebViewActivity.start(this, url, ((TextView) v).getText().toString());
            }
        }
    }

    @Override
    public void onPositive() {
        // Passes this screen's name to the passport logout, then closes the screen.
        PassportManager.getInstance().logout("SettingActivity");
        finish();
    }

    @Override
    public void onNegative() {
    }
}
