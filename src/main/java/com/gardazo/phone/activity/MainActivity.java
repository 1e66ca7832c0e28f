package com.gardazo.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardazo.phone.ConfigHolder;
import com.gardazo.phone.GardaZoApplication;
import com.gardazo.phone.R;
import com.gardazo.phone.UploadManager;
import com.gardazo.phone.fragment.EmptyFragment;
import com.gardazo.phone.fragment.HomePageFragment;
import com.gardazo.phone.fragment.MineFragment;
import com.gardazo.phone.tracking.UtTracker;
import com.gardazo.phone.util.NetworkUtils;

/**
 * Two-tab host with home and mine pages plus a report button. Destroying it ends the whole flow;
 * see onDestroy.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    private ViewPager viewPager;

    /**
     * Used both as pager positions and as indexes into tabs, so they must stay within 0 to
     * tabCount - 1.
     */
    public static final int tabHome = 0;
    public static final int tabMine = 1;
    public static final int tabCount = 2;

    private LinearLayout[] tabs = new LinearLayout[tabCount];

    private LinearLayout reportTab;
    private ImageView homeIcon;
    private TextView homeLabel;
    private ImageView mineIcon;
    private TextView mineLabel;

    /**
     * 0 means no recent back press. It is set to 1 by the first press and reset to 0 after 3
     * seconds.
     */
    private int backPressCount = 0;

    private Runnable resetBackPressRunnable = new Runnable() {
        @Override
        public void run() {
            backPressCount = 0;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardazo_main_layout);
        UtTracker.skipPage2(this);
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.gardazo_main_view_page);
        reportTab = (LinearLayout) findViewById(R.id.gardazo_tab_report);
        homeIcon = (ImageView) findViewById(R.id.gardazo_home_page_icon);
        homeLabel = (TextView) findViewById(R.id.gardazo_home_page_name);
        mineIcon = (ImageView) findViewById(R.id.gardazo_mine_icon);
        mineLabel = (TextView) findViewById(R.id.gardazo_mine_name);

        reportTab.setOnClickListener(this);
        setupTabs();
        // The page change listener is attached after the first item is set. Because of that, the
        // home tab's initial look is applied in setupTabs rather than in onPageSelected.
        setupViewPager();
    }

    private void setupViewPager() {
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(tabHome);
        // A limit of tabCount keeps both pages alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(tabCount);
        viewPager.addOnPageChangeListener(this);
    }

    private static class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a fresh fragment for each position. Positions outside tabHome and tabMine return
         * null. getCount keeps the pager within those two.
         */
        @Override
        public Fragment getItem(int position) {
            EmptyFragment fragment = null;
            switch(position){
                case tabHome:
                    fragment = new HomePageFragment();
                    break;
                case tabMine:
                    fragment = new MineFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

    private void setupTabs() {
        tabs[tabHome] = (LinearLayout) findViewById(R.id.gardazo_tab_home);
        tabs[tabMine] = (LinearLayout) findViewById(R.id.gardazo_tab_mine);

        for(int i = 0; i < tabCount; i++){
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }

        // Mirrors the initial pager item (tabHome). Icons and label colours are set by hand to
        // match.
        tabs[tabHome].setSelected(true);

        homeIcon.setImageResource(R.drawable.ic_tab_home_selected);
        homeLabel.setTextColor(getResources().getColor(R.color.color_text_select));

        mineIcon.setImageResource(R.drawable.ic_tab_mine);
        mineLabel.setTextColor(getResources().getColor(R.color.color_text_normal));
    }

    /**
     * Ignores the current tab. Otherwise it switches without animation. Icons and colours are then
     * updated by onPageSelected.
     */
    public void selectTab(int index) {
        if (index != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(index, false);

            for (int i = 0; i < tabCount; i++) {
                if (i == index) {
                    tabs[i].setSelected(true);
                } else {
                    tabs[i].setSelected(false);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Updates icons and labels for the selected page and records a tab click. This runs for
        // both tab taps and swipes.
        switch (position) {
            case tabHome: {
                homeIcon.setImageResource(R.drawable.ic_tab_home_selected);
                homeLabel.setTextColor(getResources().getColor(R.color.color_text_select));

                mineIcon.setImageResource(R.drawable.ic_tab_mine);
                mineLabel.setTextColor(getResources().getColor(R.color.color_text_normal));

                UtTracker.trackClick("page_gardazo_home", "PKBHome-homeClick", "a2h99.12001114.2.1");
            }
            break;

            case tabMine: {
                mineIcon.setImageResource(R.drawable.ic_tab_mine_selected);
                mineLabel.setTextColor(getResources().getColor(R.color.color_text_select));

                homeIcon.setImageResource(R.drawable.ic_tab_home);
                homeLabel.setTextColor(getResources().getColor(R.color.color_text_normal));

                UtTracker.trackClick("page_gardazo_home", "PKBHome-MineClick", "a2h99.12001114.2.3");
            }
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v == reportTab) {
            UtTracker.trackClick("page_gardazo_home", "PKBHome-ContentClick", "a2h99.12001114.2.2");
            Intent intent = new Intent(this, ReportDeliverActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed here (true). All other keys go to the superclass.
        boolean ret = true;
        if (event != null && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            // First back press shows a hint; a second one within 3 seconds exits.
            if (backPressCount == 0) {
                NetworkUtils.showToast(this, getString(R.string.gardazo_main_back_twice_exit));
                // Removing the pending reset before posting a new one leaves only one reset
                // scheduled.
                handler.removeCallbacks(resetBackPressRunnable);
                handler.postDelayed(resetBackPressRunnable, 3000);
                backPressCount++;
            } else {
                finish();
            }
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Any running upload is cancelled before the manager is reset, then shared config is
        // cleared.
        if (UploadManager.getInstance().isUploading) {
            UploadManager.getInstance().cancelUpload();
        }
        ConfigHolder.getInstance().clear();
        UploadManager.getInstance().reset();
        super.onDestroy();
        GardaZoApplication application = (GardaZoApplication) getApplication();
        // Closing the main screen also closes every other activity of the application.
        application.finishAllActivities();
    }
}
