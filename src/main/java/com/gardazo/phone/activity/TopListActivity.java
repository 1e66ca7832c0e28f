/*
 * Shows a ranking of either users or goods, picked by the TYPE extra and grouped by time interval.
 * onCreate reads the intent, binds the views and calls loadData. loadData checks the network and
 * asks ApiClient for the ranking. The request callback posts the result as a message, and
 * handleMessage groups the entries by interval into contentsByTime and timeIntervals before
 * updateContent shows the first interval. Picking another interval from the popup swaps the list's
 * items from that same map without a new request.
 */
package com.gardazo.phone.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardazo.phone.ApiClient;
import com.gardazo.phone.ConfigHolder;
import com.gardazo.phone.R;
import com.gardazo.phone.adapter2.DateTypeAdapter;
import com.gardazo.phone.adapter2.FamousListAdapter;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.request.DefaultRequest;
import com.gardazo.phone.result.GlobalConfigResult;
import com.gardazo.phone.result.TopContent;
import com.gardazo.phone.result.TopGoodsResult;
import com.gardazo.phone.result.TopUserResult;
import com.gardazo.phone.tracking.UtTracker;
import com.gardazo.phone.util.CommonUtils;
import com.gardazo.phone.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TopListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent keys read in readIntent; a missing TYPE falls back to TYPE_USER.
     */
    public static final String EXTRA_TYPE = "TYPE";
    public static final String EXTRA_TITLE = "title";

    /**
     * Every branch tests only for TYPE_USER, so any other TYPE value is handled as the goods list.
     */
    public static final int TYPE_USER = 1;
    public static final int TYPE_GOODS = 2;

    /**
     * Codes the request callbacks use to send results to handleMessage; each pairs a list type
     * with success or failure.
     */
    private static final int MSG_USER_SUCCESS = 3001;
    private static final int MSG_USER_FAILURE = 3002;
    private static final int MSG_GOODS_SUCCESS = 3003;
    private static final int MSG_GOODS_FAILURE = 3004;

    private ImageView backButton;
    private TextView titleView;
    private TextView moreButton;
    private RecyclerView recyclerView;

    /**
     * Interval picker: timeList holds the intervals, startTimeView shows the chosen one and
     * toggles popupLayout, and extendIcon switches between the expand and shrink images to match.
     */
    private ListView timeList;
    private TextView startTimeView;
    private ImageView extendIcon;
    private LinearLayout popupLayout;
    private DateTypeAdapter timeAdapter;

    private LinearLayout errorLayout;
    private ImageView errorImage;
    private TextView errorMessage;
    private Button retryButton;
    private LinearLayout loadingLayout;

    private LinearLayout timeLayout;
    private View divider;

    private String title;
    private int type;

    /**
     * Rebuilt by handleMessage on each successful load. timeIntervals keeps the response order and
     * contentsByTime maps each interval to its entries. A repeated interval appears twice in the
     * list, but both rows show the entries of the later item, because put overwrites the map
     * entry.
     */
    private HashMap<String, ArrayList<TopContent>> contentsByTime;
    private ArrayList<String> timeIntervals;
    /**
     * Interval currently on screen; it starts as the first interval and changes when the user
     * picks from the popup.
     */
    private String selectedTime;

    /**
     * Created on the first load that has content, then reused through updateItems.
     */
    private FamousListAdapter contentAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gardazo_top_list_layout);

        // Without an intent there is no type or title to read, so the activity closes at once.
        if (getIntent() == null) {
            finish();
        } else {
            readIntent();
            initViews();
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is chosen by type, so it follows the list being shown.
        if (TYPE_USER == type) {
            UtTracker.enterPage(this, "page_gardazo_Charts_person", "a2h99.12001221", null);
        } else {
            UtTracker.enterPage(this, "page_gardazo_Charts_goods", "a2h99.12001222", null);
        }
    }

    private void readIntent() {
        // title may be null, and initViews then leaves the layout's own title text in place.
        title = getIntent().getStringExtra(EXTRA_TITLE);
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_USER);
    }

    /**
     * Also run by the retry button. With no network it shows the no-network error with retry and
     * hides the time bar, and no request is sent. Otherwise it shows the loading view and starts
     * one request for the current type.
     */
    private void loadData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showError(false);
            timeLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            showLoading();
            if (TYPE_USER == type) {
                // Results reach handleMessage as Message objects instead of changing views in the
                // callback; if the handler is null, the result is dropped.
                final ResultCallback callback = new ResultCallback<TopUserResult> (){
                    @Override
                    public void onSuccess(TopUserResult topUserResult) {
                        if (null != handler) {
                            Message msg = handler.obtainMessage(MSG_USER_SUCCESS, topUserResult);
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(TopUserResult topUserResult) {
                        if (null != handler) {
                            Message msg = handler.obtainMessage(MSG_USER_FAILURE, topUserResult);
                            msg.sendToTarget();
                        }
                    }
                };

                DefaultRequest request = new DefaultRequest();
                ApiClient.getInstance().queryTopUsers(request, callback);
            } else {
                final ResultCallback callback = new ResultCallback<TopGoodsResult> (){
                    @Override
                    public void onSuccess(TopGoodsResult topGoodsResult) {
                        if (null != handler) {
                            Message msg = handler.obtainMessage(MSG_GOODS_SUCCESS, topGoodsResult);
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(TopGoodsResult topGoodsResult) {
                        if (null != handler) {
                            Message msg = handler.obtainMessage(MSG_GOODS_FAILURE, topGoodsResult);
                            msg.sendToTarget();
                        }
                    }
                };

                DefaultRequest request = new DefaultRequest();
                ApiClient.getInstance().queryTopContents(request, callback);
            }
        }
    }

    /**
     * Must run before loadData, because loadData and the show methods use the views found here.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.gardazo_title_bar_back);
        titleView = (TextView) findViewById(R.id.gardazo_title_bar_name);
        moreButton = (TextView) findViewById(R.id.gardazo_title_bar_more);
        recyclerView = (RecyclerView) findViewById(R.id.gardazo_top_list_recycler);
        startTimeView = (TextView) findViewById(R.id.gardazo_top_list_start_time);
        extendIcon = (ImageView) findViewById(R.id.gardazo_iv_extend);

        timeLayout = (LinearLayout) findViewById(R.id.gardazo_top_time_layout);
        divider = findViewById(R.id.gardazo_top_list_divider);

        popupLayout = (LinearLayout) findViewById(R.id.gardazo_top_popup_layout);
        timeList = (ListView) findViewById(R.id.gardazo_top_list);
        timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupLayout.setVisibility(View.GONE);
                extendIcon.setImageResource(R.drawable.ic_expand);
                selectedTime = timeIntervals.get(position);
                startTimeView.setText(selectedTime);
                if (CommonUtils.isEmpty(contentsByTime.get(selectedTime))) {
                    showError(true);
                } else {
                    contentAdapter.updateItems(contentsByTime.get(selectedTime), type);
                    showContent();
                }
            }
        });

        moreButton.setVisibility(View.VISIBLE);
        moreButton.setText(getString(R.string.top_more));
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        startTimeView.setOnClickListener(this);

        // An empty or missing title keeps the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // The error and loading views must be bound here, because loadData calls showError or
        // showLoading right after.
        initErrorView();
        initLoadingView();
    }

    private void initLoadingView() {
        loadingLayout = (LinearLayout) findViewById(R.id.gardazo_loading_layout);

    }

    /**
     * Sets a default image and text; showError replaces both on every call.
     */
    private void initErrorView() {
        errorLayout = (LinearLayout) findViewById(R.id.gardazo_error_layout);
        errorImage = (ImageView) findViewById(R.id.gardazo_error_image);
        errorMessage = (TextView) findViewById(R.id.gardazo_error_msg);
        retryButton = (Button) findViewById(R.id.gardazo_error_retry);
        retryButton.setOnClickListener(this);
        errorImage.setImageResource(R.drawable.ic_no_content);
        errorMessage.setText(R.string.gardazo_error_no_draft);
    }

    /**
     * true shows the no-content image and message with retry hidden; false shows the no-network
     * message with retry visible. It hides the loading view and the list but not the time bar, so
     * callers hide timeLayout and divider themselves where needed.
     */
    private void showError(boolean isNoData) {
        if (isNoData) {
            errorImage.setImageResource(R.drawable.ic_no_content);
            errorMessage.setText(getString(R.string.gardazo_error_no_data));
            retryButton.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
        } else {
            errorImage.setImageResource(R.drawable.ic_no_network);
            errorMessage.setText(getString(R.string.gardazo_error_no_network));
            retryButton.setVisibility(View.VISIBLE);
        }
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Also hides the time bar, so stale intervals are not shown during a reload.
     */
    private void showLoading() {
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    /**
     * Also closes the interval popup, so a finished load or pick never leaves it open.
     */
    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        timeLayout.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        popupLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Dispatches on which bound view was clicked. Back and interval clicks are tracked per type
     * before they act.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            if (TYPE_USER == type) {
                UtTracker.trackClick("page_gardazo_Charts_person", "PKBCharts-User-BackClick", "a2h99.12001221.1.3");
            } else {
                UtTracker.trackClick("page_gardazo_Charts_goods", "PKBCharts-Goods-BackClick", "a2h99.12001222.1.3");
            }
            finish();
        } else if (view == moreButton) {
            // The link comes from the global config when it holds a non-empty one for this type;
            // otherwise a built-in default is used. The title is the type's list title either way.
            GlobalConfigResult mGlobalConfigResult = ConfigHolder.getInstance().getGlobalConfig();
            String url;
            String title;
            if (mGlobalConfigResult != null && mGlobalConfigResult.mGlobalConfigInfo != null) {
                if (TYPE_USER == type) {
                    title = getString(R.string.top_list_user_title);
                    url = TextUtils.isEmpty(mGlobalConfigResult.mGlobalConfigInfo.mTopUserList) ? "http://mapp.charts.example/service/pkb-charts-person" : mGlobalConfigResult.mGlobalConfigInfo.mTopUserList;
                } else {
                    title = getString(R.string.top_list_goods_title);
                    url = TextUtils.isEmpty(mGlobalConfigResult.mGlobalConfigInfo.mTopGoodsList) ? "http://mapp.charts.example/service/pkb-charts-goods" : mGlobalConfigResult.mGlobalConfigInfo.mTopGoodsList;
                }
            } else {
                if (TYPE_USER == type) {
                    UtTracker.trackClick("page_gardazo_Charts_person", "PKBCharts-User-IntroduceClick", "a2h99.12001221.1.1");
                    title = getString(R.string.top_list_user_title);
                    url = "http://mapp.charts.example/service/pkb-charts-person";
                } else {
                    UtTracker.trackClick("page_gardazo_Charts_goods", "PKBCharts-Goods-IntroduceClick", "a2h99.12001222.1.1");
                    title = getString(R.string.top_list_goods_title);
                    url = "http://mapp.charts.example/service/pkb-charts-goods";
                }
            }

            GardazoWebViewActivity.start(this, url, title);


        } else if (view == startTimeView) {
            if (TYPE_USER == type) {
                UtTracker.trackClick("page_gardazo_Charts_person", "PKBCharts-User-ChooseTimeClick", "a2h99.12001221.1.2");
            } else {
                UtTracker.trackClick("page_gardazo_Charts_goods", "PKBCharts-Goods-ChooseTimeClick", "a2h99.12001222.1.2");
            }
            // Toggles the popup. Before opening, it passes the current interval to timeAdapter.
            if (popupLayout.getVisibility() == View.VISIBLE) {
                popupLayout.setVisibility(View.GONE);
                extendIcon.setImageResource(R.drawable.ic_expand);
            } else {
                timeAdapter.setSelectedTime(selectedTime);
                popupLayout.setVisibility(View.VISIBLE);
                extendIcon.setImageResource(R.drawable.ic_shrink);
            }
        } else if (view == retryButton) {
            // Retry runs the same path as the first load, including the network check and loading
            // view.
            loadData();
        }
    }

    /**
     * Handles the messages posted from loadData. On success, entries with an empty interval are
     * skipped and the rest fill new timeIntervals and contentsByTime, so a reload replaces the old
     * data. For a response with intervals "week", "" and "month", the list becomes [week, month]
     * and week is shown first. A null or empty result, and any failure, show the no-data error and
     * hide the time bar. It returns false for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USER_SUCCESS:
                TopUserResult result = (TopUserResult) msg.obj;
                if (result == null || CommonUtils.isEmpty(result.mTopUserResult)) {
                    showError(true);
                    timeLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    contentsByTime = new HashMap<>();
                    timeIntervals = new ArrayList<>();
                    for (TopUserResult.TopUserItem item : result.mTopUserResult) {
                        if (!TextUtils.isEmpty(item.mTimeInterval)) {
                            timeIntervals.add(item.mTimeInterval);
                            contentsByTime.put(item.mTimeInterval, item.mTopUsers);
                        }
                    }
                    updateContent();
                }
                break;
            case MSG_USER_FAILURE:
                showError(true);
                timeLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            case MSG_GOODS_SUCCESS:
                TopGoodsResult goods = (TopGoodsResult) msg.obj;
                if (goods == null || CommonUtils.isEmpty(goods.mTopGoodsResult)) {
                    showError(true);
                    timeLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    contentsByTime = new HashMap<>();
                    timeIntervals = new ArrayList<>();
                    for (TopGoodsResult.TopGoodsItem item : goods.mTopGoodsResult) {
                        if (!TextUtils.isEmpty(item.mTimeInterval)) {
                            timeIntervals.add(item.mTimeInterval);
                            contentsByTime.put(item.mTimeInterval, item.mTopGoods);
                        }
                    }
                    updateContent();
                }
                break;
            case MSG_GOODS_FAILURE:
                showError(true);
                timeLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    /**
     * Shows the first interval of timeIntervals. An empty list, which happens when every entry's
     * interval was empty, shows the no-data error. The same error, with the time bar hidden, shows
     * if the first interval has no entries. A new DateTypeAdapter is built on each call, but the
     * layout manager and content adapter are set only once.
     */
    private void updateContent() {
        if (CommonUtils.isEmpty(timeIntervals)) {
            showError(true);
            timeLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            selectedTime = timeIntervals.get(0);
            startTimeView.setText(selectedTime);
            timeAdapter = new DateTypeAdapter(this, timeIntervals);
            timeList.setAdapter(timeAdapter);
            if (CommonUtils.isEmpty(contentsByTime.get(selectedTime))) {
                showError(true);
                timeLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                if (contentAdapter == null) {
                    contentAdapter = new FamousListAdapter(this, contentsByTime.get(selectedTime), type);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.setAdapter(contentAdapter);
                } else {
                    contentAdapter.updateItems(contentsByTime.get(selectedTime), type);
                }
                showContent();
            }
        }
    }
}
