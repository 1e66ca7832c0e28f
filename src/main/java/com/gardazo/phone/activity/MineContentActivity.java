/*
 * Hosts a MyContentFragment under a title bar, passing the tab_type and from_type intent extras on
 * to it in a Bundle, with defaults 1 and 2 when they are absent. With no intent the activity
 * finishes before any views or fragment are set up. The back button records a click and closes the
 * screen.
 */
package com.gardazo.phone.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardazo.phone.R;
import com.gardazo.phone.fragment.MyContentFragment;
import com.gardazo.phone.tracking.UtTracker;

public class MineContentActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardazo_video_story_list_layout);

        if (null == getIntent()) {
            finish();
        } else {
            initViews();

            // Defaults apply only when the caller left the extra out.
            int tabType = getIntent().getIntExtra("tab_type", 1);
            int fromType = getIntent().getIntExtra("from_type", 2);

            Bundle params = new Bundle();
            // Same keys as the incoming intent, so the fragment gets the caller's values, e.g.
            // tab_type 2 from FinishUploadActivity's story path.
            params.putInt("tab_type", tabType);
            params.putInt("from_type", fromType);
            MyContentFragment fragment = MyContentFragment.newInstance(params);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // The fragment fills the container view from the layout set just above.
            transaction.add(R.id.gardazo_content_container, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtTracker.enterPage(this, " page_gardazo_MyContent", "a2h99.12010013", null);
    }

    private void initViews () {
        backButton = (ImageView) findViewById(R.id.gardazo_title_bar_back);
        titleView = (TextView) findViewById(R.id.gardazo_title_bar_name);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtTracker.trackClick(" page_gardazo_MyContent", "PKBMyContent-BackClick", "a2h99.12010013.1.3");
                finish();
            }
        });

        titleView.setText(getResources().getString(R.string.content_title));
    }
}
