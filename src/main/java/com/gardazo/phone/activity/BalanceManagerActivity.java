/*
 * Shows the balance and total income passed in as double extras, and pages the fund flow into a
 * RecyclerView. loadNextPage asks ApiClient.fetchFundFlow for page + 1 with PAGE_SIZE rows. Its
 * callback posts MSG_FLOW_LOADED to the base handler, carrying the result, or null on failure.
 * handleMessage then runs on the main thread, clears loading, advances page, updates hasMore and
 * appends the rows. Both onCreate and the scroll listener call loadNextPage, and the loading and
 * hasMore flags stop a second request while one is pending or after the last page.
 */
package com.gardazo.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardazo.phone.ApiClient;
import com.gardazo.phone.R;
import com.gardazo.phone.adapter2.BalanceListAdapter;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.request.PageBalanceRequest;
import com.gardazo.phone.result.UserBalanceListResult;
import com.gardazo.phone.tracking.UtTracker;

import java.util.ArrayList;

/**
 * The balance and total income handed over by the mine tab, and the fund flow from fetchFundFlow,
 * a page at a time: the next page is asked for when the list is scrolled to its end.
 */
public class BalanceManagerActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_BALANCE = "balance";
    private static final String EXTRA_TOTAL_BALANCE = "total_balance";
    /**
     * Rows asked for per page, sent as countByPage.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * The message code handleMessage matches to recognise a finished fund flow request.
     */
    private static final int MSG_FLOW_LOADED = 6001;

    private ImageView backButton;
    private BalanceListAdapter adapter;
    /**
     * All rows loaded so far. The adapter is built on this same list and is handed it again after
     * each page.
     */
    private final ArrayList<UserBalanceListResult.UserBalanceListInfo> flows = new ArrayList<>();
    /**
     * Number of the last page loaded. It is 0 before the first reply, so the first request asks
     * for page 1.
     */
    private int page = 0;
    /**
     * Taken from the last result's mHasMore; once false, loadNextPage returns at once.
     */
    private boolean hasMore = true;
    /**
     * True while a request is pending. handleMessage clears it after both success and failure.
     */
    private boolean loading;

    /**
     * Puts both amounts into the intent as double extras; onCreate reads them back with 0 as the
     * default.
     */
    public static void start(Context context, double balance, double totalBalance) {
        Intent intent = new Intent(context, BalanceManagerActivity.class);
        intent.putExtra(EXTRA_BALANCE, balance);
        intent.putExtra(EXTRA_TOTAL_BALANCE, totalBalance);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardazo_balance_layout);
        backButton = (ImageView) findViewById(R.id.gardazo_title_bar_back);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.gardazo_title_bar_name)).setText(R.string.balance_manager_title);
        ((TextView) findViewById(R.id.gardazo_balance_current)).setText(
                "\uffe5" + getIntent().getDoubleExtra(EXTRA_BALANCE, 0));
        ((TextView) findViewById(R.id.gardazo_balance_total)).setText(
                getString(R.string.balance_manager_total, "\uffe5" + getIntent().getDoubleExtra(EXTRA_TOTAL_BALANCE, 0)));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.gardazo_balance_recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BalanceListAdapter(this, flows);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Holds when the last visible row is the last item: with 20 items and last visible
                // index 19, 19 + 1 >= 20. With an empty list the position is -1, so the test holds
                // too. Repeated scroll events are absorbed by the loading guard.
                if (layoutManager.findLastVisibleItemPosition() + 1 >= adapter.getItemCount()) {
                    loadNextPage();
                }
            }
        });
        // Loads the first page without waiting for a scroll.
        loadNextPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtTracker.enterPage(this, "page_gardazo_Riches", "a2h99.12001209", null);
    }

    private void loadNextPage() {
        // Skips the request while one is pending or after the server has reported no more pages.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        PageBalanceRequest request = new PageBalanceRequest();
        // page counts the pages already loaded, so after two pages this asks for page 3.
        request.page = page + 1;
        request.countByPage = PAGE_SIZE;
        ApiClient.getInstance().fetchFundFlow(request, new ResultCallback<UserBalanceListResult>() {
            @Override
            public void onSuccess(UserBalanceListResult result) {
                // handler is set to null in onDestroy, so a reply arriving after the screen is
                // gone is dropped.
                if (handler != null) {
                    handler.obtainMessage(MSG_FLOW_LOADED, result).sendToTarget();
                }
            }

            @Override
            public void onFailure(UserBalanceListResult result) {
                if (handler != null) {
                    // Failure posts null so that handleMessage still clears loading; the next
                    // scroll then asks for the same page again.
                    handler.obtainMessage(MSG_FLOW_LOADED, null).sendToTarget();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_FLOW_LOADED) {
            loading = false;
            UserBalanceListResult result = (UserBalanceListResult) msg.obj;
            // page advances only when a list came back. After a failure or a null list, page stays
            // the same and is requested again.
            if (result != null && result.mUserBalanceList != null) {
                page++;
                hasMore = result.mHasMore;
                flows.addAll(result.mUserBalanceList);
                adapter.setBalances(flows);
            }
        }
        // WeakCallbackHandler does not use this return value.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }
}
