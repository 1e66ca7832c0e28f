/*
 * Hosts the two-page home screen, a pager holding a recommend page and a content page built by a
 * nested adapter. Tab changes arrive through the shared ChangeNotifier, registered from attach to
 * detach, and move the pager without animation. Page selections report click events. The
 * pageShown, paused and firstResume flags coordinate setUserVisibleHint with onResume and onPause,
 * so appear and leave events follow visibility and the first appearance is reported once, from
 * onResume.
 */
package com.gardazo.phone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardazo.phone.R;
import com.gardazo.phone.listener.ChangeNotifier;
import com.gardazo.phone.tracking.UtTracker;
import com.gardazo.phone.widget.NoSwipeViewPager;

public class HomePageFragment extends EmptyFragment implements ViewPager.OnPageChangeListener, ChangeNotifier.ChangeListener{

    private static final String TAG = HomePageFragment.class.getSimpleName();

    public static final int TAB_RECOMMEND = 0;
    public static final int TAB_CONTENT = 1;
    public static final int TAB_EXTRA = 2;

    private NoSwipeViewPager viewPager;
    /**
     * Last tab applied by onChanged. It starts at 0, matching the TAB_RECOMMEND item the pager
     * opens on, so a change to tab 0 at start is ignored.
     */
    private int currentPage;

    /**
     * True while the user-visible hint says this page is shown; it gates leave reports in onPause
     * and re-appear reports in onResume.
     */
    private boolean pageShown;
    private boolean paused;
    /**
     * Stays true until the first onResume, which reports the first appearance itself.
     */
    private boolean firstResume = true;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        registerTabListener();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gardazo_home_page_fragment, container, false);
        initViewPager(view);
        return view;
    }

    private void initViewPager(View view) {
        viewPager = (NoSwipeViewPager)view.findViewById(R.id.gardazo_home_view_page);
        setupPager();
    }

    private void setupPager() {
        HomePagerAdapter pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(TAB_RECOMMEND);
        // With only two pages, a limit of two keeps both child fragments alive while the other is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case TAB_RECOMMEND :
                UtTracker.trackClick("page_gardazo_home","PKBHomeRecommendClick", "a2h99.12001114.1.1");
                break;

            case TAB_CONTENT:
                UtTracker.trackClick("page_gardazo_home","PKBHomeContentClick", "a2h99.12001114.1.2");
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onChanged(int tab) {
        // Example: onChanged(1) on page 0 stores 1 and jumps without smooth scrolling, and a
        // repeated onChanged(1) does nothing. onPageSelected never updates currentPage.
        if (currentPage != tab){
            currentPage = tab;
            viewPager.setCurrentItem(tab,false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterTabListener();
    }

    private void registerTabListener() {
        try {
            ChangeNotifier.getInstance().addListener(HomePageFragment.this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void unregisterTabListener() {
        try {
            ChangeNotifier.getInstance().removeListener(HomePageFragment.this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentActivity activity = getActivity();

        if (isVisibleToUser) {
            if (!pageShown) {
                pageShown = isVisibleToUser;
                // Before the first resume, the appearance is left to onResume so it is not
                // reported twice.
                if (!firstResume && activity != null) {
                    UtTracker.appearPage(activity, "page_gardazo_home", "a2h99.12001114", null);
                }
            }
        } else {
            if (pageShown && activity != null) { //从可见切换为不可见
                UtTracker.leavePage(activity);
            }
            pageShown = false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // The first resume reports an appearance and clears firstResume. After onPause sets
        // paused, a later resume reports again only if the page is still shown.
        if (firstResume) {
            UtTracker.appearPage(activity, "page_gardazo_home", "a2h99.12001114", null);
            firstResume = false;
        } else if (pageShown && paused) {
            UtTracker.appearPage(getActivity(), "page_gardazo_home", "a2h99.12001114", null);
        }
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // A leave is reported only for a shown page, mirroring the appear check in onResume.
        if (pageShown) {
            UtTracker.leavePage(getActivity());
        }
    }

    /**
     * Creates a child fragment per position when the pager first needs one; any position other
     * than the two tabs yields null.
     */
    private static class HomePagerAdapter extends FragmentPagerAdapter{

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            BaseFragment fragment = null;
            switch (i) {
                case TAB_RECOMMEND : {
                    fragment = new RecommendFragment();
                    break;
                }
                case TAB_CONTENT : {
                    Bundle arguments = new Bundle();
                    arguments.putInt("from_type", 1);
                    arguments.putInt("tab_type", 1);
                    fragment = MyContentFragment.newInstance(arguments);
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
