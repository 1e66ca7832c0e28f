/*
 * Lists the signed-in user's saved upload drafts, split into video and story tabs that share one
 * RecyclerView and one adapter. Each tab keeps its own cached list; refreshTab shows the cache
 * when it has items and otherwise loads from DraftDbHelper on a background executor. The load
 * posts the tab code (1 or 2) to the inherited handler, so handleMessage can show the list or the
 * empty view. onResume drops the current tab's cache, so that tab is read again each time the
 * screen resumes. Tapping a draft opens it in UploadActivity, and the more action opens a
 * DeleteDialog whose onDelete removes the item from the list at once and from the database in the
 * background.
 */
package com.gardazo.phone.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardazo.phone.R;
import com.gardazo.phone.adapter2.DraftListAdapter;
import com.gardazo.phone.adapter2.VsListAdapter;
import com.gardazo.phone.db.DraftDbHelper;
import com.gardazo.phone.result.UploadObjectInfo;
import com.gardazo.phone.tracking.UtTracker;
import com.gardazo.phone.util.CommonUtils;
import com.gardazo.phone.util.NetworkUtils;
import com.gardazo.phone.widget.DeleteDialog;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.result.UserInfo;

import java.util.ArrayList;

public class MineDraftsActivity extends BaseActivity implements View.OnClickListener, VsListAdapter.ItemActionListener,
        DeleteDialog.DeleteListener {

    /**
     * Tab codes also serve as the message what values and as the second argument passed to
     * listDrafts.
     */
    private static final int tabVideo = 1;
    private static final int tabStory = 2;

    private ImageView backButton;
    private TextView titleView;
    private TextView videoTab;
    private TextView storyTab;

    private RecyclerView recyclerView;
    private DraftListAdapter draftAdapter;

    /**
     * Read by the background load to pick which list to fill, and by handleMessage to drop results
     * for a tab that is no longer shown.
     */
    private int currentTab = tabVideo;

    /**
     * Null or empty means not loaded yet or nothing saved; refreshTab queries the database in both
     * cases.
     */
    private ArrayList<UploadObjectInfo> videoDrafts;
    private ArrayList<UploadObjectInfo> storyDrafts;

    private DeleteDialog actionDialog;

    protected LinearLayout errorLayout;
    private ImageView errorImage;
    private TextView errorMessage;
    private Button retryButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardazo_mine_drafts_layout);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.gardazo_title_bar_back);
        titleView = (TextView) findViewById(R.id.gardazo_title_bar_name);
        videoTab = (TextView) findViewById(R.id.gardazo_content_video_navigation);
        storyTab = (TextView) findViewById(R.id.gardazo_content_story_navigation);
        recyclerView = (RecyclerView) findViewById(R.id.gardazo_content_recyclerView);
        initErrorView();

        titleView.setText(getString(R.string.mine_drafts));

        backButton.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        storyTab.setOnClickListener(this);

        currentTab = tabVideo;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtTracker.enterPage(this, "page_gardazo_MyDraftbox", "a2h99.12010093", null);
        // Drop the cached list of the current tab so it is reloaded from the database.
        if (tabVideo == currentTab) {
            if (!CommonUtils.isListEmpty(videoDrafts)) {
                videoDrafts = null;
            }
        } else {
            if (!CommonUtils.isListEmpty(storyDrafts)) {
                storyDrafts = null;
            }
        }
        refreshTab();
    }

    private void initErrorView () {
        errorLayout = (LinearLayout) findViewById(R.id.gardazo_error_layout);
        errorImage = (ImageView) findViewById(R.id.gardazo_error_image);
        errorMessage = (TextView) findViewById(R.id.gardazo_error_msg);
        retryButton = (Button) findViewById(R.id.gardazo_error_retry);

        errorImage.setImageResource(R.drawable.ic_no_content);
        errorMessage.setText(R.string.gardazo_error_no_draft);
        // The error layout only reports an empty draft box here, with the retry button hidden.
        retryButton.setVisibility(View.GONE);
    }

    private void refreshTab() {
        if (tabVideo == currentTab) {
            videoTab.setSelected(true);
            storyTab.setSelected(false);
            if (CommonUtils.isListEmpty(videoDrafts)) {
                loadDrafts();
            } else {
                showDrafts(videoDrafts);
            }
        } else {
            videoTab.setSelected(false);
            storyTab.setSelected(true);
            if (CommonUtils.isListEmpty(storyDrafts)) {
                loadDrafts();
            } else {
                showDrafts(storyDrafts);
            }
        }
    }

    private void showDrafts(ArrayList<UploadObjectInfo> drafts) {
        // The adapter and layout manager are created on first display; later calls from either tab
        // only swap the list it shows.
        if (draftAdapter == null) {
            draftAdapter = new DraftListAdapter(this, drafts, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(draftAdapter);
        } else {
            draftAdapter.setDrafts(drafts);
        }
        // Showing a list always hides the empty view, even if the other tab showed it before.
        showEmptyView(false);
    }

    private void loadDrafts() {
        final UserInfo userInfo = PassportManager.getInstance().getUserInfo();
        // With no signed-in user nothing is loaded and the view is left as it was.
        if (userInfo != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // currentTab is read on the worker thread when the task runs, so the tab
                    // current at that moment decides which list is queried.
                    if (tabVideo == currentTab) {
                        videoDrafts = DraftDbHelper.getInstance(getApplicationContext()).
                                listDrafts(userInfo.mUid, 1, 2);
                        // The what code equals the tab code, e.g. 1 for videos, so handleMessage
                        // can compare it with currentTab.
                        handler.obtainMessage(1, videoDrafts).sendToTarget();
                    } else {
                        storyDrafts = DraftDbHelper.getInstance(getApplicationContext()).
                                listDrafts(userInfo.mUid, 2, 2);
                        handler.obtainMessage(2, storyDrafts).sendToTarget();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            UtTracker.trackClick("page_gardazo_MyDraftbox", "PKBMyDraft-BackClick", "a2h99.12010093.1.3");
            finish();
        } else if (v == videoTab) {
            UtTracker.trackClick("page_gardazo_MyDraftbox", "PKBMyDraft-MyVideoClick", "a2h99.12010093.1.1");
            currentTab = tabVideo;
            refreshTab();
        } else if (v == storyTab) {
            UtTracker.trackClick("page_gardazo_MyDraftbox", "PKBMyDraft-MyStoryClick", "a2h99.12010093.1.2");
            currentTab = tabStory;
            refreshTab();
        }
    }

    @Override
    public void onItemClick(int position) {
        if (tabVideo == currentTab) {
            // Positions outside the current list are ignored.
            if (!CommonUtils.isListEmpty(videoDrafts) && position < videoDrafts.size()) {
                UploadObjectInfo item = videoDrafts.get(position);
                Intent intent = new Intent(this, UploadActivity.class);
                intent.putExtra("intent_key_type", 1);
                // Passes the chosen draft together with the tab's type code, 1 for video here.
                intent.putExtra("intent_key_item", item);
                startActivity(intent);
            }
        } else {
            if (!CommonUtils.isListEmpty(storyDrafts) && position < storyDrafts.size()) {
                UploadObjectInfo item = storyDrafts.get(position);
                Intent intent = new Intent(this, UploadActivity.class);
                intent.putExtra("intent_key_type", 2);
                intent.putExtra("intent_key_item", item);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onMoreClick(int position) {
        // A dialog already showing blocks a second one. The dialog is built once and reused, with
        // showAtPosition giving the row each time.
        if (actionDialog != null) {
            if (actionDialog.isShowing()) {
                return;
            }
        } else {
            actionDialog = new DeleteDialog(this, this, position);
        }
        actionDialog.showAtPosition(position);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Results for a tab the user has since left are dropped; e.g. a video load finishing after
        // a switch to stories (currentTab 2, what 1) changes nothing.
        if (msg.what != currentTab) {
            return false;
        }
        switch (msg.what) {
            case 1: {
                // An empty database result shows the empty view instead of the list.
                if (CommonUtils.isListEmpty(videoDrafts)) {
                    showEmptyView(true);
                } else {
                    showDrafts(videoDrafts);
                }
            }
            break;

            case 2: {
                if (CommonUtils.isListEmpty(storyDrafts)) {
                    showEmptyView(true);
                } else {
                    showDrafts(storyDrafts);
                }
            }
            break;
        }
        return false;
    }

    private void showEmptyView (boolean missing) {
        if (missing) {
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDelete(int position) {
        if (tabVideo == currentTab) {
            if (!CommonUtils.isListEmpty(videoDrafts) && position < videoDrafts.size()) {
                // The item is captured before removal so the background task can still delete it
                // from the database.
                final UploadObjectInfo item = videoDrafts.get(position);
                // The list and adapter are updated first, and the database delete runs afterwards
                // on the executor.
                videoDrafts.remove(position);
                draftAdapter.setDrafts(videoDrafts);
                NetworkUtils.showToast(this, "删除成功");
                // Removing the last draft switches to the empty view.
                if (CommonUtils.isListEmpty(videoDrafts)) {
                    showEmptyView(true);
                }
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        DraftDbHelper.getInstance(getApplicationContext()).removeDraft(item);
                    }
                });
            }
        } else {
            if (!CommonUtils.isListEmpty(storyDrafts) && position < storyDrafts.size()) {
                final UploadObjectInfo item = storyDrafts.get(position);
                // Same order as the video branch: update the list and adapter, then delete from
                // the database in the background.
                storyDrafts.remove(position);
                draftAdapter.setDrafts(storyDrafts);
                NetworkUtils.showToast(this, "删除成功");
                if (CommonUtils.isListEmpty(storyDrafts)) {
                    showEmptyView(true);
                }
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        DraftDbHelper.getInstance(getApplicationContext()).removeDraft(item);
                    }
                });
            }
        }
    }
}
