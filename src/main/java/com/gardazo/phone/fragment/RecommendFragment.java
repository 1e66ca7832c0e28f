/*
 * Drives a home feed screen: it shows a loading view, asks the server for home-page data and for a
 * list of recent sales, then fills a banner carousel, a join entry, two top-three ranking lists, a
 * latest-sale card, up to three fresh videos and a scrolling sales ticker. Network callbacks do no
 * UI work; they post messages through the presenter handler, and handleMessage switches on those
 * codes to update the views. Without network, or when the request fails, it falls back to an
 * in-memory copy from ConfigHolder and, offline only, to a cache file that every successful load
 * rewrites. The ticker keeps running by posting a delayed message to itself after each line it
 * shows.
 */
package com.gardazo.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.gardazo.phone.ApiClient;
import com.gardazo.phone.ConfigHolder;
import com.gardazo.phone.R;
import com.gardazo.phone.activity.DetailActivity;
import com.gardazo.phone.activity.GardazoWebViewActivity;
import com.gardazo.phone.activity.TopListActivity;
import com.gardazo.phone.activity.UploadActivity;
import com.gardazo.phone.listener.ChangeNotifier;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.request.AuditPageRequest;
import com.gardazo.phone.request.CcodeRequest;
import com.gardazo.phone.result.BroadCastResult;
import com.gardazo.phone.result.GlobalConfigResult;
import com.gardazo.phone.result.HomePageInfoResult;
import com.gardazo.phone.result.Result;
import com.gardazo.phone.result.TopContent;
import com.gardazo.phone.tracking.UtTracker;
import com.gardazo.phone.util.CacheFileUtils;
import com.gardazo.phone.util.CommonUtils;
import com.gardazo.phone.util.NetworkUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youku.usercenter.passport.PassportManager;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = RecommendFragment.class.getSimpleName();

    /**
     * Codes for the home-page reply: LOADED is posted from the success callback, FALLBACK from the
     * failure callback, and handleMessage treats them differently.
     */
    private static final int MSG_HOME_PAGE_LOADED = 2101;
    private static final int MSG_HOME_PAGE_FALLBACK = 2102;

    /**
     * Codes for the sales ticker; NEXT is never sent by the network code, only by showBroadcast
     * after a delay, and each NEXT advances the ticker by one entry.
     */
    private static final int MSG_BROADCAST_LOADED = 2103;
    private static final int MSG_BROADCAST_FALLBACK = 2104;
    private static final int MSG_BROADCAST_NEXT = 2105;

    /**
     * Passed to banner.setDelayTime as the auto-play interval, 5000 ms between page turns.
     */
    private static final int BANNER_DELAY_TIME = 5000;

    private RefreshLayout refreshLayout;
    private ScrollView scrollView;

    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private ImageView errorImage;
    private TextView errorMessage;
    private Button retryButton;

    private LinearLayout famousPeopleContainer;
    private LinearLayout famousGoodsContainer;
    private TextView contentTitle;
    private ImageView joinEntry;
    private TextView joinTitle;
    private LinearLayout freshContainer;
    private View newSellLayout;
    private ImageView newSellAvatar;
    private TextView newSellName;
    private TextView newSellTime;
    private TextView newSellOffer;
    private TextView newSellTitle;
    private ImageView newSellSnapshot;
    private TextView newSellDesc;
    private TextView newSellComment;
    private TextView freshSubtitle;
    private View videoLayout;
    private View storyLayout;
    private View topUserTitleLayout;
    private View topGoodsTitleLayout;
    private Banner banner;
    private View broadcastLayout;
    private TextSwitcher broadcastSwitcher;
    private LinearLayout indicatorContainer;
    /**
     * One dot per banner item, rebuilt in bindBanners, so index i always pairs with bannerItems
     * index i.
     */
    private ArrayList<ImageView> indicators;

    /**
     * Index into broadcastList of the line currently shown; reset to 0 whenever a new list arrives
     * and wrapped back to 0 after the last entry.
     */
    private int broadcastIndex = 0;
    /**
     * Delay used by showBroadcast when it schedules the next MSG_BROADCAST_NEXT.
     */
    private long broadcastIntervalMs = 4000;
    /**
     * Last carousel position seen by updateIndicator, so the previously selected dot can be
     * cleared; starts at 1, which updateIndicator maps to dot 0.
     */
    private int currentBannerPage = 1;
    /**
     * Number of real banner items, set in bindBanners and used as the modulus that maps carousel
     * positions to dots.
     */
    private int bannerCount = 0;

    /**
     * Kept after binding so onClick on the latest-sale card can open the same video; null means
     * the click does nothing.
     */
    private HomePageInfoResult.LastSale lastSale;
    private ArrayList<HomePageInfoResult.BannerItem> bannerItems;
    /**
     * The entry shown by joinEntry; onClick reads its mType to choose where to go. bindJoinBanner
     * only assigns it, never clears it.
     */
    private HomePageInfoResult.BannerItem joinBanner;
    private ArrayList<TopContent> famousPeople;
    private ArrayList<TopContent> famousGoods;
    private ArrayList<HomePageInfoResult.VideoItem> freshVideos;
    /**
     * Data every bind method reads; all five dereference homePageInfo.mHomePageInfo without
     * checks, so each caller of refreshAllSections first makes sure both are non-null.
     */
    private HomePageInfoResult homePageInfo;
    /**
     * Entries for the ticker; replaced only when a non-empty list arrives.
     */
    private ArrayList<TopContent> broadcastList;

    /**
     * Runs before the view exists, so the lists are ready before any bind method could touch them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLists();
    }

    private void initLists() {
        famousPeople = new ArrayList<>();
        famousGoods = new ArrayList<>();
    }

    /**
     * Builds and wires the whole view here; data loading starts later in onViewCreated, once every
     * view field has been found.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.gardazo_recomment_fragment, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Returns null: this fragment builds its content in onCreateView rather than through this
     * hook.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Looks up every view field and installs listeners; it must finish before any bind method or
     * handleMessage runs, since those write straight into these fields without null checks in most
     * places.
     */
    private void bindViews(View view){
        newSellLayout = view.findViewById(R.id.gardazo_home_new_sell_layout);
        famousPeopleContainer = (LinearLayout) view.findViewById(R.id.gardazo_famous_people_container);
        famousGoodsContainer = (LinearLayout) view.findViewById(R.id.gardazo_famous_thing_container);
        contentTitle = (TextView) view.findViewById(R.id.gardazo_content_title);
        contentTitle.setOnClickListener(this);
        joinEntry = (ImageView) view.findViewById(R.id.gardazo_join_entry);
        joinTitle = (TextView) view.findViewById(R.id.gardazo_join_title);
        freshContainer = (LinearLayout) view.findViewById(R.id.gardazo_home_fresh_container);
        newSellAvatar = (ImageView) view.findViewById(R.id.gardazo_new_sell_avatar);
        newSellName = (TextView) view.findViewById(R.id.gardazo_new_sell_name);
        newSellTime = (TextView) view.findViewById(R.id.gardazo_new_sell_time);
        newSellOffer = (TextView) view.findViewById(R.id.gardazo_new_sell_offer);
        newSellTitle = (TextView) view.findViewById(R.id.gardazo_new_sell_title);
        newSellSnapshot = (ImageView) view.findViewById(R.id.gardazo_new_sell_video_snap_shop);
        newSellDesc = (TextView) view.findViewById(R.id.gardazo_new_sell_desc);
        newSellComment = (TextView)view.findViewById(R.id.gardazo_user_comment_content);
        freshSubtitle = (TextView) view.findViewById(R.id.gardazo_home_fresh_title_subtitle);
        videoLayout = view.findViewById(R.id.gardazo_layout_video);
        storyLayout = view.findViewById(R.id.gardazo_layout_story);
        topUserTitleLayout = view.findViewById(R.id.gardazo_top_user_title_layout);
        topGoodsTitleLayout = view.findViewById(R.id.gardazo_top_goods_title_layout);
        banner = (Banner) view.findViewById(R.id.gardazo_home_banner);
        broadcastSwitcher = (TextSwitcher) view.findViewById(R.id.gardazo_home_broadcast);
        broadcastLayout = view.findViewById(R.id.gardazo_home_broadcast_layout);
        scrollView = (ScrollView) view.findViewById(R.id.gardazo_home_scroll_view);
        indicatorContainer = (LinearLayout) view.findViewById(R.id.gardazo_home_poiner_container);

        // The error and loading views are looked up here so onViewCreated can toggle them right
        // after this method returns.
        bindErrorViews(view);
        bindLoadingView(view);
        // Must come after joinEntry is found above, because it resizes that view's layout params.
        adjustJoinEntrySize();

        //设置广播数据
        broadcastSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getActivity());
                textView.setGravity(4);
                textView.setMaxLines(2);
                textView.setTextSize(13.0f);
                textView.setTextColor(getResources().getColor(R.color.color_text_normal));
                FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                fp.gravity = Gravity.CENTER;
                textView.setLayoutParams(fp);
                return textView;
            }
        });
        //设置进入和离开的动画
        broadcastSwitcher.setInAnimation(getActivity().getApplicationContext(), R.anim.gardazo_slide_in_bottom);
        broadcastSwitcher.setOutAnimation(getActivity().getApplicationContext(), R.anim.gardazo_slide_out_top);

        // Needs the banner view found above; it sizes it and installs the loader, click and page
        // listeners before any data arrives.
        setupBanner();

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh: without network the spinner is stopped at once and nothing is
        // requested; otherwise requestHomeData runs and the spinner stops when the home-page
        // message, success or failure, reaches handleMessage.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    NetworkUtils.showToast(getActivity(), getString(R.string.gardazo_error_no_network));
                    RecommendFragment.this.refreshLayout.finishRefresh();
                    return;
                }
                requestHomeData();
            }
        });

        joinEntry.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        storyLayout.setOnClickListener(this);
        topUserTitleLayout.setOnClickListener(this);
        topGoodsTitleLayout.setOnClickListener(this);
        newSellLayout.setOnClickListener(this);
    }

    private void adjustJoinEntrySize() {
        int width = CommonUtils.getScreenWidth(getActivity());
        ViewGroup.LayoutParams params = joinEntry.getLayoutParams();
        // Full screen width minus one content margin on each side; with a 1080 px screen and a 30
        // px margin the width is 1020 px, and the height below becomes (int)(1020 / 3.5) = 291 px.
        params.width = width - getResources().getDimensionPixelSize(R.dimen.gardazo_content_item_margin) * 2;
        // Height comes from the reduced width, keeping the entry at 3.5:1.
        params.height = (int) (params.width / 3.5);
        joinEntry.setLayoutParams(params);
    }

    private void bindLoadingView(View view){
        loadingLayout = (LinearLayout)view.findViewById(R.id.gardazo_loading_layout);
    }

    /**
     * Sets the default empty-content image and text; loadPageData and handleMessage overwrite them
     * for the no-network and no-data cases.
     */
    private void bindErrorViews(View view){
        errorLayout = (LinearLayout) view.findViewById(R.id.gardazo_error_layout);
        errorImage = (ImageView) view.findViewById(R.id.gardazo_error_image);
        errorMessage = (TextView) view.findViewById(R.id.gardazo_error_msg);
        retryButton = (Button) view.findViewById(R.id.gardazo_error_retry);
        // Retry goes through onClick, which calls loadPageData again.
        retryButton.setOnClickListener(this);

        errorImage.setImageResource(R.drawable.ic_no_content);
        errorMessage.setText(R.string.gardazo_error_no_draft);
    }

    /**
     * Sizes the carousel to full screen width and a height of width / 1.77, so a 1080 px screen
     * gives (int)(610.16) = 610 px; then installs the image loader and listeners that bindBanners
     * relies on later.
     */
    private void setupBanner() {
        int width = CommonUtils.getScreenWidth(getActivity());
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.width = width;
        params.height = (int) (width / 1.77);
        banner.setLayoutParams(params);

        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());

        banner.setBannerStyle(0);
        banner.setIndicatorGravity(6);

        // The position is used directly as an index into bannerItems, the list from the last
        // bindBanners call; mType 1 opens a video by mVideoId with navigation_type 1, mType 2
        // opens a story by mStoryId with navigation_type 2, mType 3 opens mJumpUrl in a web view,
        // and any other type only records the click.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                UtTracker.trackClick("page_gardazo_home", "PKBRecommendBannersClick","a2h99.12001114.3.1");
                int type = bannerItems.get(position).mType;
                Activity activity = getActivity();
                if(type == 1){
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("vs_id", bannerItems.get(position).mVideoId);
                    intent.putExtra("from_type", 2);
                    intent.putExtra("navigation_type", 1);
                    activity.startActivity(intent);
                }else if(type == 2){
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("vs_id", bannerItems.get(position).mStoryId);
                    intent.putExtra("from_type", 2);
                    intent.putExtra("navigation_type", 2);
                    activity.startActivity(intent);
                }else if(type == 3){
                    Intent intent = new Intent(activity, GardazoWebViewActivity.class);
                    intent.putExtra("extras_url", bannerItems.get(position).mJumpUrl);
                    activity.startActivity(intent);
                }
            }
        });

        //设置切换间距
        banner.setDelayTime(BANNER_DELAY_TIME);
        // Only page selection matters here; each newly selected position moves the highlighted
        // dot.
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //记录轮播Banner的页码，用于点滚动点时使用
                RecommendFragment.this.updateIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Starts in the loading state with content hidden; handleMessage later uses "loading view
     * still visible" to tell a first load from a refresh.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        loadPageData();
    }

    /**
     * With network the request is sent and the views change only when a reply message arrives;
     * without network it tries the memory copy, then the cache file, then shows the no-network
     * error.
     */
    private void loadPageData(){
        if(NetworkUtils.isNetworkAvailable(getActivity())){
            requestHomeData();
        }else{
            //无网络
            homePageInfo = ConfigHolder.getInstance().getHomePageInfo();
            // Covers both a missing result and a result without payload; only then is the slower
            // file read attempted.
            if (homePageInfo == null || homePageInfo.mHomePageInfo == null) {
                //内存中没有缓存，去缓存文件中读取
                try{
                    // If the read throws, the exception is logged and homePageInfo keeps the
                    // memory value, so the check below fails and the error view is shown.
                    homePageInfo = (HomePageInfoResult)CacheFileUtils.readObject(getActivity(),
                            "home_page_cache.txt");
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            // Cached content is shown together with a no-network toast, so the user sees stale
            // data rather than an error.
            if(null != homePageInfo && null != homePageInfo.mHomePageInfo){
                //显示数据同时做提示
                NetworkUtils.showToast(getActivity(), getString(R.string.gardazo_error_no_network));
                refreshAllSections();
                errorLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }else{
                //显示错误页面无网络提示
                errorLayout.setVisibility(View.VISIBLE);
                // Replaces the empty-content defaults from bindErrorViews with the no-network
                // image and text, and shows retry so the user can try again once online.
                errorImage.setImageResource(R.drawable.ic_no_network);
                errorMessage.setText(R.string.gardazo_error_no_network);
                retryButton.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends two independent requests; their replies can arrive in either order and are handled
     * separately. Each callback only posts a message, so UI work happens in handleMessage; if
     * presenter is null at reply time the reply is dropped.
     */
    private void requestHomeData(){
        //***********************从服务端获取**************************//
        CcodeRequest request = new CcodeRequest();
        request.ccode = "01010114";
        ApiClient.getInstance().queryHomePage(request, new ResultCallback() {
            @Override
            public void onFailure(Result result) {
                // The failure result is cast and posted, but the FALLBACK case in handleMessage
                // ignores msg.obj and reads ConfigHolder instead.
                sendHomePageFallback((HomePageInfoResult) result);
            }

            @Override
            public void onSuccess(Result result) {
                sendHomePageLoaded((HomePageInfoResult) result);
            }

            public void sendHomePageLoaded(HomePageInfoResult result) {
                if (presenter != null) {
                    presenter.obtainMessage(MSG_HOME_PAGE_LOADED, result).sendToTarget();
                }
            }

            public void sendHomePageFallback(HomePageInfoResult result) {
                if (presenter != null) {
                    presenter.obtainMessage(MSG_HOME_PAGE_FALLBACK, result).sendToTarget();
                }
            }
        });

        // Asks for the first page of 20 entries; this list feeds the sales ticker, not the page
        // sections.
        AuditPageRequest pageRequest = new AuditPageRequest();
        pageRequest.auditState = 4;
        pageRequest.page = 1;
        pageRequest.countByPage = 20;

        ApiClient.getInstance().queryLatestVideos(pageRequest, new ResultCallback() {
            @Override
            public void onFailure(Result result) {
                sendBroadcastFallback((BroadCastResult) result);
            }

            @Override
            public void onSuccess(Result result) {
                sendBroadcastLoaded((BroadCastResult) result);
            }

            public void sendBroadcastLoaded(BroadCastResult result) {
                if (presenter != null) {
                    presenter.obtainMessage(MSG_BROADCAST_LOADED, result).sendToTarget();
                }
            }

            public void sendBroadcastFallback(BroadCastResult result) {
                if (presenter != null) {
                    presenter.obtainMessage(MSG_BROADCAST_FALLBACK, result).sendToTarget();
                }
            }
        });
    }

    /**
     * Builds one ranking row. type 0 renders a person with a round avatar and mUserIncome; any
     * other type renders an item with a video or story icon and mOffer. Prices keep only the part
     * before the first dot, so "12.50" shows as "￥12" and "7" as "￥7", while an empty value shows
     * "￥0.0".
     */
    private View createFamousItemView(int type, int position, TopContent content){
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.gardazo_item_famous_layout, null);
        ImageView rankView = (ImageView)itemView.findViewById(R.id.gardazo_item_famous_iv_ranking);
        // Only the first three rows get a gold, silver or bronze image; later rows keep whatever
        // the layout defines, though bindFamousLists never asks for more than three.
        if (position == 0) {
            rankView.setImageResource(R.drawable.ic_famous_gold);
        }else if(1 == position){
            rankView.setImageResource(R.drawable.ic_famous_silver);
        }else if(2 == position){
            rankView.setImageResource(R.drawable.ic_famous_bronze);
        }

        ImageView avatarView = (ImageView)itemView.findViewById(R.id.gardazo_item_famous_user_avatar);
        ImageView typeIconView = (ImageView)itemView.findViewById(R.id.gardazo_item_type_icon);
        TextView contentView = (TextView)itemView.findViewById(R.id.gardazo_item_famous_content);
        TextView offerView = (TextView)itemView.findViewById(R.id.gardazo_item_famous_offer);

        // Each text and image is set only when present, so a missing field leaves the layout's
        // default in place.
        if(type == 0){
            avatarView.setVisibility(View.VISIBLE);
            typeIconView.setVisibility(View.GONE);
            // 头像
            if (!TextUtils.isEmpty(content.mUserAvatar))
                Glide.with(this).load(content.mUserAvatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(avatarView);

            // 标题
            if (!TextUtils.isEmpty(content.mUserName)) {
                contentView.setText(content.mUserName);
            }

            // The try catches a value such as "." whose split yields an empty array; then the
            // exception is logged and the price text is left unset.
            try{
                if (!TextUtils.isEmpty(content.mUserIncome)) {
                    if (content.mUserIncome.contains(".")) {
                        String[] subStrings = content.mUserIncome.split("\\.");
                        offerView.setText("￥" + subStrings[0]);
                    }else{
                        offerView.setText("￥" + content.mUserIncome);
                    }
                }else {
                    offerView.setText("￥0.0");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            avatarView.setVisibility(View.GONE);
            typeIconView.setVisibility(View.VISIBLE);

            // mType 1 shows the video icon; every other value, including 0, shows the story icon.
            if (content.mType == 1) {
                typeIconView.setImageResource(R.drawable.ic_home_list_video);
            }else{
                typeIconView.setImageResource(R.drawable.ic_home_list_story);
            }

            // 标题
            if (!TextUtils.isEmpty(content.mTitle)) {
                contentView.setText(content.mTitle);
            }

            // Same truncation rule as the people branch, applied to mOffer.
            try {
                if (!TextUtils.isEmpty(content.mOffer)) {
                    if (content.mOffer.contains(".")) {
                        String[] subStrings = content.mOffer.split("\\.");
                        offerView.setText("￥" + subStrings[0]);
                    }else{
                        offerView.setText("￥" + content.mOffer);
                    }
                }else {
                    offerView.setText("￥0.0");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return itemView;
    }

    /**
     * Runs every state change that the network callbacks and the ticker post; every path returns
     * false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HOME_PAGE_LOADED: {
                // The spinner is stopped first, so a refresh ends even when the reply turns out to
                // be empty.
                refreshLayout.finishRefresh();
                homePageInfo = (HomePageInfoResult) msg.obj;
                // An empty result leaves content from an earlier load in place. On a first load the
                // loading view is replaced by the error view with retry.
                if(homePageInfo == null || homePageInfo.mHomePageInfo == null){
                    // Loading still visible means nothing has been shown yet; during a refresh it
                    // is already hidden, so the page keeps its old content.
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        errorImage.setImageResource(R.drawable.ic_no_content);
                        errorMessage.setText(R.string.gardazo_error_no_draft);
                        retryButton.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                    }
                    return false;
                }
                //需要缓存在本地
                CacheFileUtils.writeObject(getActivity(), "home_page_cache.txt", homePageInfo);
                refreshAllSections();
                //Loading成功
                errorLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
            break;
            // Failure path: msg.obj is not used; the in-memory copy from ConfigHolder is shown if
            // it has a payload. Unlike the offline path in loadPageData, the cache file is not
            // read here.
            case MSG_HOME_PAGE_FALLBACK:{
                refreshLayout.finishRefresh();
                homePageInfo = ConfigHolder.getInstance().getHomePageInfo();
                if (homePageInfo == null || homePageInfo.mHomePageInfo == null) {
                    errorImage.setImageResource(R.drawable.ic_no_content);
                    errorMessage.setText("暂无内容");
                    // Retry is hidden on this path, whereas the empty-success path above shows it.
                    retryButton.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    return false;
                }
                //更新界面
                refreshAllSections();
                //Loading成功
                errorLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
            break;
            case MSG_BROADCAST_LOADED:
            {
                // Drops any pending tick from the previous list; without this, that tick and the
                // one showBroadcast posts below would both fire and the ticker would advance twice
                // per interval.
                if (presenter != null) {
                    presenter.removeMessages(MSG_BROADCAST_NEXT);
                }
                if(broadcastIndex != 0) {
                    //对于现有的旧索引来说，防止现有的已经超过了新加载进来的范围
                    broadcastIndex = 0;
                }
                BroadCastResult broadCastResult = (BroadCastResult) msg.obj;
                // On an empty list the pending tick is already removed, so the ticker stops on its
                // current line and broadcastList keeps its previous entries.
                if (broadCastResult == null || CommonUtils.isEmpty(broadCastResult.mBroadCastList)) {
                    return false;
                }
                broadcastList = broadCastResult.mBroadCastList;
                showBroadcast();
            }
            break;
            // Advances with wrap-around: with 3 entries, index 2 becomes 3 and is reset to 0.
            // showBroadcast then posts the next tick, which keeps the loop going every
            // broadcastIntervalMs.
            case MSG_BROADCAST_NEXT:
            {
                broadcastIndex++;
                if (broadcastIndex >= broadcastList.size()) {
                    broadcastIndex = 0;
                }
                showBroadcast();
            }
            break;
        }
        return false;
    }

    /**
     * Binds each page section from homePageInfo; callers must have checked that homePageInfo and
     * its mHomePageInfo are non-null. Each bind method reads its own part, so the order does not
     * change the result.
     */
    private void refreshAllSections(){
        bindBanners();
        bindJoinBanner();
        bindFamousLists();
        bindLastSale();
        bindFreshSection();
    }

    /**
     * Makes the ticker visible, shows the entry at broadcastIndex, then schedules the next tick.
     * The offer keeps only the part before the first dot, so "35.80" reads as 35; an empty offer
     * leaves it as an empty string.
     */
    private void showBroadcast() {
        broadcastLayout.setVisibility(View.VISIBLE);
        ////1、推送恭喜信息
        String offer = "";
        String offerOrigin = broadcastList.get(broadcastIndex).mOffer;

        try {
            if (!TextUtils.isEmpty(offerOrigin)) {
                if (offerOrigin.contains(".")) {
                    String[] subStrings = offerOrigin.split("\\.");
                    offer = subStrings[0];
                } else {
                    offer = offerOrigin;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String content = "恭喜[" + broadcastList.get(broadcastIndex).mUserName + "]"
                + "售出视频[" + broadcastList.get(broadcastIndex).mTitle + "]"
                + "获得收益" + offer + "元";
        broadcastSwitcher.setText(content);

        // Without presenter no tick is posted, so the ticker stays on this line.
        if (presenter != null) {
            presenter.sendEmptyMessageDelayed(MSG_BROADCAST_NEXT, broadcastIntervalMs);
        }
    }

    /**
     * With no fresh info or an empty list it returns early, leaving the subtitle and rows from an
     * earlier load in place.
     */
    private void bindFreshSection(){
        if(null == homePageInfo.mHomePageInfo.mFreshInfo ||
                CommonUtils.isEmpty(homePageInfo.mHomePageInfo.mFreshInfo.mVideoItems)){
            return;
        }
        freshVideos = homePageInfo.mHomePageInfo.mFreshInfo.mVideoItems;
        // The count text is coloured with the given colour; the rows are then rebuilt from
        // freshVideos.
        freshSubtitle.setText(buildFreshCountText(Color.parseColor("#2E0000"),
                homePageInfo.mHomePageInfo.mFreshInfo.mVideoNum));
        bindFreshVideos();
    }

    /**
     * Formats the count into the string resource, then colours the first occurrence of the count's
     * digits; with videoNum 12 the span covers the two characters where "12" first appears in the
     * formatted text.
     */
    private SpannableString buildFreshCountText(int color, int videoNum){
        String template = getString(R.string.home_fresh_count, videoNum);
        String num = String.valueOf(videoNum);

        ForegroundColorSpan numberSpan = new ForegroundColorSpan(color);
        SpannableString spannableString = new SpannableString(template);
        int start = template.indexOf(num);

        // INCLUSIVE_INCLUSIVE lets text inserted at either edge take the colour too; this string
        // is not edited after it is built.
        spannableString.setSpan(numberSpan,start, start + num.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    private void bindFreshVideos(){
        if(freshContainer != null){
            freshContainer.removeAllViews();
        }
        // At most three rows: five videos give three rows, two give two.
        int length = freshVideos.size() > 3 ? 3: freshVideos.size();
        for(int i = 0; i < length; i++){
            HomePageInfoResult.VideoItem videoItem = freshVideos.get(i);
            // Each row gets full width and the fixed height from the dimension resource, whatever
            // the inflated layout says.
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.gardazo_home_video_item_height);
            View view = createFreshVideoView(videoItem, i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            freshContainer.addView(view,params);
        }
    }

    /**
     * Builds one fresh-video row. position is captured for the click and reported 1-based to
     * tracking; the click opens the video by mVideoId with navigation_type 1 and, unlike the
     * banner, no from_type.
     */
    private View createFreshVideoView(final HomePageInfoResult.VideoItem videoItem, final int position){
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.gardazo_item_fresh_layout, null);

        ImageView screenShot = (ImageView)itemView.findViewById(R.id.gardazo_fresh_item_snap_shot);
        TextView title = (TextView)itemView.findViewById(R.id.gardazo_fresh_item_title);
        TextView spent = (TextView)itemView.findViewById(R.id.gardazo_fresh_item_price);
        TextView duration = (TextView)itemView.findViewById(R.id.gardazo_fresh_item_duration);

        if (!TextUtils.isEmpty(videoItem.mVideoThumb)) {
            Glide.with(this).load(videoItem.mVideoThumb).into(screenShot);
        }

        // 标题
        if (!TextUtils.isEmpty(videoItem.mTitle)) {
            title.setText(videoItem.mTitle);
        }

        // Same price rule as the ranking rows: text before the first dot, "￥0.0" when empty, and a
        // logged exception leaves the text unset.
        try {
            if (!TextUtils.isEmpty(videoItem.mOffer)) {
                if (videoItem.mOffer.contains(".")) {
                    String[] subStrings = videoItem.mOffer.split("\\.");
                    spent.setText("￥" + subStrings[0]);
                }else{
                    spent.setText("￥" + videoItem.mOffer);
                }
            }else {
                spent.setText("￥0.0");
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // 视频时长
        if (videoItem.mVideoDuration > 0)
            duration.setText(CommonUtils.formatDuration(videoItem.mVideoDuration));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("position",String.valueOf(position+1));
                UtTracker.trackClickWithProps("page_gardazo_home", "PKBHome-HotVideo1Click","a2h99.12001114.6.2",map);
                Activity activity = getActivity();
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("vs_id", videoItem.mVideoId);
                intent.putExtra("navigation_type", 1);
                activity.startActivity(intent);
            }
        });

        return itemView;
    }

    /**
     * Stores the sale even when it is null, so a card click then does nothing. Each field is
     * written only when present, so after a refresh a missing field keeps the text from the
     * earlier load.
     */
    private void bindLastSale(){
        lastSale = homePageInfo.mHomePageInfo.mLastSale;
        if (lastSale != null) {
            // 头像
            if (!(TextUtils.isEmpty(lastSale.mAvatar)))
                Glide.with(this).load(lastSale.mAvatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(newSellAvatar);

            // 昵称
            if (!(TextUtils.isEmpty(lastSale.mNickName)))
                newSellName.setText(lastSale.mNickName);

            // A shoot time of 0 or less leaves the previous or default time text.
            if(lastSale.mShootTime > 0)
                newSellTime.setText(CommonUtils.formatTime(lastSale.mShootTime));

            try{
                // 售价
                if (!TextUtils.isEmpty(lastSale.mOffer)) {
                    if (lastSale.mOffer.contains(".")) {
                        String[] subStrings = lastSale.mOffer.split("\\.");
                        newSellOffer.setText("￥" + subStrings[0]);
                    }else{
                        newSellOffer.setText("￥" + lastSale.mOffer);
                    }
                }else {
                    newSellOffer.setText("￥0.0");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            if(!TextUtils.isEmpty(lastSale.mTitle))
                newSellTitle.setText(lastSale.mTitle);

            if(!TextUtils.isEmpty(lastSale.mSubTitle))
                newSellDesc.setText(lastSale.mSubTitle);

            // 视频截图
            if (!TextUtils.isEmpty(lastSale.mVideoThumb))
                Glide.with(this).load(lastSale.mVideoThumb).into(newSellSnapshot);

            if(!TextUtils.isEmpty(lastSale.mComment))
                newSellComment.setText(lastSale.mComment);
        }
    }

    /**
     * Replaces both lists with the server's and rebuilds each container with up to three rows,
     * placing a divider between rows but not after the last; three items give five children: item,
     * divider, item, divider, item. An empty list hides its container.
     */
    private void bindFamousLists(){
        famousPeople = homePageInfo.mHomePageInfo.mFamousPeople;
        famousGoods = homePageInfo.mHomePageInfo.mFamousGoods;

        if(!CommonUtils.isEmpty(famousPeople)){
            if (famousPeopleContainer != null){
                famousPeopleContainer.removeAllViews();
                famousPeopleContainer.setVisibility(View.VISIBLE);
            }
            // The lists can be longer, but the home page shows only the top three; the full list
            // is reached through the title layouts in onClick.
            int length = famousPeople.size() > 3 ? 3 : famousPeople.size();
            for (int i = 0; i < length; i++) {
                View view = createFamousItemView(0, i, famousPeople.get(i));
                famousPeopleContainer.addView(view);
                // Skipping the divider after the last row keeps the bottom edge clean; the divider
                // height comes from a dimension resource.
                if(i != length - 1){
                    View divider = new View(getActivity());
                    divider.setBackgroundColor(getResources().getColor(R.color.color_home_famous_divider));

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(R.dimen.gardazo_divider_height));

                    famousPeopleContainer.addView(divider, params);
                }
            }
        }else{
            famousPeopleContainer.setVisibility(View.GONE);
        }

        // Same rebuild for items, using type 1 so createFamousItemView shows icons and offers
        // instead of avatars and income.
        if(!CommonUtils.isEmpty(famousGoods)){
            if (famousGoodsContainer != null) {
                famousGoodsContainer.removeAllViews();
                famousGoodsContainer.setVisibility(View.VISIBLE);
            }
            int length = famousGoods.size() > 3 ? 3 : famousGoods.size();
            for (int i = 0; i < length; i++) {
                View view = createFamousItemView(1, i, famousGoods.get(i));
                famousGoodsContainer.addView(view);
                if(i != length - 1){
                    View divider = new View(getActivity());
                    divider.setBackgroundColor(getResources().getColor(R.color.color_home_famous_divider));

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(R.dimen.gardazo_divider_height));

                    famousGoodsContainer.addView(divider,params);
                }
            }
        }else{
            famousGoodsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the server's first join entry, otherwise the first one from the global config. When
     * neither has one, joinBanner keeps its earlier value, so both views hide only if no entry was
     * ever found.
     */
    private void bindJoinBanner(){
        if(homePageInfo.mHomePageInfo.mBanner == null ||
                CommonUtils.isEmpty(homePageInfo.mHomePageInfo.mBanner.mJoinBanner)){
            GlobalConfigResult result = ConfigHolder.getInstance().getGlobalConfig();
            if(result != null && result.mGlobalConfigInfo != null &&
                    !CommonUtils.isEmpty(result.mGlobalConfigInfo.mJoinBanner)) {
                joinBanner = result.mGlobalConfigInfo.mJoinBanner.get(0);
            }
        }else {
            joinBanner = homePageInfo.mHomePageInfo.mBanner.mJoinBanner.get(0);
        }

        if (joinBanner == null) {
            joinEntry.setVisibility(View.GONE);
            joinTitle.setVisibility(View.GONE);
        } else {
            joinEntry.setVisibility(View.VISIBLE);
            joinTitle.setVisibility(View.VISIBLE);

            // An entry without an image URL falls back to the built-in join image, so the entry
            // stays visible and clickable.
            if (!TextUtils.isEmpty(joinBanner.mImageUrl)) {
                Glide.with(this).load(joinBanner.mImageUrl).into(joinEntry);
            } else {
                joinEntry.setImageResource(R.drawable.gardazo_home_default_join);
            }
        }
    }

    /**
     * Picks banner items from the server, else from global config, else keeps the previous list.
     * With items present it stops auto-play, rebuilds one dot per item, hands the image URLs to
     * the carousel and restarts it; bannerCount is updated only here.
     */
    private void bindBanners(){
        if(homePageInfo.mHomePageInfo.mBanner == null ||
                CommonUtils.isEmpty(homePageInfo.mHomePageInfo.mBanner.mFirstBanners)){
            GlobalConfigResult result = ConfigHolder.getInstance().getGlobalConfig();
            if(result != null && result.mGlobalConfigInfo != null &&
                    !CommonUtils.isEmpty(result.mGlobalConfigInfo.mFirstBanners)){
                bannerItems = result.mGlobalConfigInfo.mFirstBanners;
            }
        }else{
            bannerItems = homePageInfo.mHomePageInfo.mBanner.mFirstBanners;
        }

        if(!CommonUtils.isEmpty(bannerItems)){
            if(banner != null){
                // Auto-play is stopped before the image list and dots are replaced, and restarted
                // by start() below.
                banner.stopAutoPlay();
            }
            if(indicatorContainer != null){
                indicatorContainer.removeAllViews();
            }
            // Cleared rather than replaced so the list object is reused; it is created on the
            // first bind.
            if(indicators != null) {
                indicators.clear();
            }else{
                indicators = new ArrayList<>();
            }
            List<String> bannerList = new ArrayList<>();
            for(HomePageInfoResult.BannerItem item : bannerItems){
                bannerList.add(item.mImageUrl);
                ImageView indicatorItem = new ImageView(getActivity());
                indicatorItem.setImageResource(R.drawable.ic_point_normal);
                indicators.add(indicatorItem);
                // Each dot is a square whose side is the 8dp dimension resource.
                indicatorContainer.addView(indicatorItem,
                        getResources().getDimensionPixelSize(R.dimen.gardazo_margin_8dp),
                        getResources().getDimensionPixelSize(R.dimen.gardazo_margin_8dp));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)indicatorItem.getLayoutParams();
                // These margins are raw pixels, 10 px on each side, not dp.
                params.setMargins(10, 0, 10, 0);
                indicatorItem.setLayoutParams(params);
            }
            // Set before start() so updateIndicator, called on page changes, already uses the new
            // count.
            bannerCount = bannerList.size();
            banner.setImages(bannerList);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }
    }

    /**
     * Moves the highlighted dot from the last page to the new one. Positions map to dots by
     * (position - 1 + count) % count; with 3 items, position 1 maps to dot 0, position 3 to dot 2,
     * position 0 to dot 2 and position 4 to dot 0.
     */
    private void updateIndicator(int position){
        indicators.get((currentBannerPage - 1 + bannerCount) % bannerCount).setImageResource(R.drawable.ic_point_normal);
        indicators.get((position - 1 + bannerCount) % bannerCount).setImageResource(R.drawable.ic_point_selected);
        currentBannerPage = position;
        //recycle的方式在这里不实现
        if((position == 0 ? bannerCount : position) > bannerCount) {
        }
    }

    /**
     * Dispatches on which view was clicked. Uploads and the content title require a logged-in
     * passport user and otherwise start the login screen; the list, join and card targets open
     * directly.
     */
    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        if (v == contentTitle) {
            if (!PassportManager.getInstance().isLogin()) {
                PassportManager.getInstance().startLoginActivity(activity, "MainActivity");
            } else {
                // A logged-in user's title click only notifies ChangeNotifier listeners with the
                // value 1.
                ChangeNotifier.getInstance().notifyChanged(1);
            }
        } else if (v == videoLayout) {
            UtTracker.trackClick("page_gardazo_home", "PKBHome-uploadVideoClick","a2h99.12001114.4.1");
            if (!PassportManager.getInstance().isLogin()) {
                PassportManager.getInstance().startLoginActivity(activity, "MainActivity");
            } else {
                Intent intent = new Intent(activity, UploadActivity.class);
                // The extra tells UploadActivity which kind to upload: 1 from the video layout, 2
                // from the story layout below.
                intent.putExtra("intent_key_type", 1);
                startActivity(intent);
            }
        } else if (v == storyLayout) {
            UtTracker.trackClick("page_gardazo_home", "PKBHome-uploadStoryClick","a2h99.12001114.4.2");
            if (!PassportManager.getInstance().isLogin()) {
                PassportManager.getInstance().startLoginActivity(activity, "MainActivity");
            } else {
                Intent intent = new Intent(activity, UploadActivity.class);
                intent.putExtra("intent_key_type", 2);
                startActivity(intent);
            }
        } else if (v == joinEntry) {
            UtTracker.trackClick("page_gardazo_home", "PKBJoinPaikebannerClick","a2h99.12001114.3.2");
            // Uses the same mType rule as the banner click: 1 video, 2 story, 3 web page, anything
            // else does nothing.
            if (joinBanner != null) {
                if (joinBanner.mType == 1) {
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("vs_id", joinBanner.mVideoId);
                    intent.putExtra("from_type", 2);
                    intent.putExtra("navigation_type", 1);
                    activity.startActivity(intent);
                } else if (joinBanner.mType == 2) {
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("vs_id", joinBanner.mStoryId);
                    intent.putExtra("from_type", 2);
                    intent.putExtra("navigation_type", 2);
                    activity.startActivity(intent);
                } else if (joinBanner.mType == 3) {
                    Intent intent = new Intent(activity, GardazoWebViewActivity.class);
                    intent.putExtra("extras_url", joinBanner.mJumpUrl);
                    activity.startActivity(intent);
                }
            }
        } else if (v == topUserTitleLayout) {
            UtTracker.trackClick("page_gardazo_home", "PKBCharts-moreuserClick","a2h99.12001114.5.1");
            // TYPE 1 with the user title opens the people ranking; the goods branch below passes
            // TYPE 2.
            Intent intent = new Intent(activity, TopListActivity.class);
            intent.putExtra("title", getResources().getString(R.string.top_list_user_title));
            intent.putExtra("TYPE", 1);
            activity.startActivity(intent);
        } else if (v == topGoodsTitleLayout) {
            UtTracker.trackClick("page_gardazo_home", "PKBCharts-moregoodsClick","a2h99.12001114.5.2");
            Intent intent = new Intent(activity, TopListActivity.class);
            intent.putExtra("title", getResources().getString(R.string.top_list_goods_title));
            intent.putExtra("TYPE", 2);
            activity.startActivity(intent);
        } else if (v == retryButton) {
            // Retry reruns loadPageData; nothing here shows the loading view again, so the error
            // view stays until a reply message or the offline branch replaces it.
            loadPageData();
        } else if (v == newSellLayout) {
            UtTracker.trackClick("page_gardazo_home", "PKBHome-HotspotsClick","a2h99.12001114.6.1");
            if (lastSale != null) {
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("vs_id", lastSale.mVideoId);
                intent.putExtra("from_type", 2);
                intent.putExtra("navigation_type", 1);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Loads each carousel image: the carousel calls displayImage with the URL strings given to
     * setImages. An empty URL shows the default background; the cast runs inside the try, so a
     * non-String path is logged instead of thrown.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            try{
                String imagePath = (String) path;
                if(TextUtils.isEmpty(imagePath)){
                    imageView.setImageResource(R.drawable.gardazo_default_bg);
                }else{
                    // Glide is tied to this fragment, so loads follow the fragment's lifecycle
                    // rather than the activity's.
                    Glide.with(RecommendFragment.this).load(imagePath).into(imageView);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Only delegates to the base class; no fields are released here.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
