package com.gardazo.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gardazo.phone.R;
import com.gardazo.phone.tracking.UtTracker;
import com.youku.usercenter.passport.PassportManager;

/**
 * The report tab's chooser: upload a video or write a story, then the submit screen of that type.
 * A signed-out user is sent to sign in first, as the other upload entries do.
 */
public class ReportDeliverActivity extends BaseActivity implements View.OnClickListener {
    private View videoEntry;
    private View storyEntry;
    private View closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardazo_report_deliver_layout);
        videoEntry = findViewById(R.id.gardazo_report_video);
        storyEntry = findViewById(R.id.gardazo_report_story);
        closeButton = findViewById(R.id.gardazo_report_close);
        videoEntry.setOnClickListener(this);
        storyEntry.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtTracker.enterPage(this, "page_gardazo_submissiontype", "a2h99.12001129", null);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
            return;
        }
        if (!PassportManager.getInstance().isLogin()) {
            PassportManager.getInstance().startLoginActivity(this, "ReportDeliverActivity");
            return;
        }
        Intent intent = new Intent(this, UploadActivity.class);
        intent.putExtra("intent_key_type", v == videoEntry ? 1 : 2);
        startActivity(intent);
        finish();
    }
}
