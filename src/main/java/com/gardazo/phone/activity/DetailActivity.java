/*
 * Shows one video or story. onCreate reads navigation_type, which defaults to video. If an
 * item_data ContentItem is present, it takes the id from it and shows it at once; otherwise readId
 * parses the id from vs_id. loadDetail then asks ApiClient for the story or video detail by that
 * id. Its success callback posts MSG_DETAIL_LOADED to the handler, and handleMessage picks
 * mStoryContent or mVideoContent and redraws through showItem. For a video, a DetailPlayer is
 * created in the container and plays the id. The screen registers on the player's event bus so
 * that onScreenModeChanged can hide the title bar.
 */
package com.gardazo.phone.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardazo.phone.ApiClient;
import com.gardazo.phone.R;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.player.DetailPlayer;
import com.gardazo.phone.request.CcodeKeyRequest;
import com.gardazo.phone.result.ContentItem;
import com.gardazo.phone.result.DetailItemResult;
import com.gardazo.phone.tracking.UtTracker;
import com.gardazo.phone.util.CommonUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;

/**
 * Detail of one video (navigation_type 1) or story (2). Extras: vs_id (a long, or a String
 * holding the id), from_type, and optionally item_data, the ContentItem of a list row, which is
 * shown at once and whose id wins. The item is then loaded with getVideoDetail / getStoryDetail.
 * A video plays in the player above the item (DetailPlayer).
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of navigation_type. Any value other than 2 gets the video title and the video detail,
     * but the player is created only for exactly 1.
     */
    public static final int NAVIGATION_VIDEO = 1;
    public static final int NAVIGATION_STORY = 2;

    /**
     * Message code handleMessage matches to recognise a finished detail request.
     */
    private static final int MSG_DETAIL_LOADED = 5001;

    private int navigationType;
    /**
     * Stays 0 when no id could be read; the detail request and the player still use it.
     */
    private long contentId;

    private ImageView backButton;
    private TextView titleBarName;
    private ImageView snapShot;
    private TextView titleView;
    private TextView userView;
    private TextView timeView;
    private TextView priceView;
    private TextView descView;
    private DetailPlayer detailPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardazo_detail_layout);
        backButton = (ImageView) findViewById(R.id.gardazo_title_bar_back);
        titleBarName = (TextView) findViewById(R.id.gardazo_title_bar_name);
        snapShot = (ImageView) findViewById(R.id.gardazo_detail_snap_shot);
        titleView = (TextView) findViewById(R.id.gardazo_detail_title);
        userView = (TextView) findViewById(R.id.gardazo_detail_user);
        timeView = (TextView) findViewById(R.id.gardazo_detail_time);
        priceView = (TextView) findViewById(R.id.gardazo_detail_price);
        descView = (TextView) findViewById(R.id.gardazo_detail_desc);
        backButton.setOnClickListener(this);

        navigationType = getIntent().getIntExtra("navigation_type", NAVIGATION_VIDEO);
        titleBarName.setText(navigationType == NAVIGATION_STORY ? "故事详情" : "视频详情");

        // A list row's item is drawn before the detail request returns, and its mId takes
        // precedence over vs_id.
        ContentItem item = getIntent().getParcelableExtra("item_data");
        if (item != null) {
            contentId = item.mId;
            showItem(item);
        } else {
            // The extra is read as a plain Object so that both a long and a String vs_id are
            // accepted.
            contentId = readId(getIntent().getExtras() == null ? null : getIntent().getExtras().get("vs_id"));
        }
        loadDetail();
        if (navigationType == NAVIGATION_VIDEO) {
            detailPlayer = new DetailPlayer(this, (ViewGroup) findViewById(R.id.gardazo_detail_player_container));
            // The content id is passed to the player as its decimal string, for example 42 becomes
            // "42".
            detailPlayer.playVideo(String.valueOf(contentId));
            // Registering here routes the player's @Subscribe events, such as the screen mode
            // change, to this activity.
            detailPlayer.getPlayerContext().getEventBus().register(this);
        }
    }

    /** In full screen the player covers the title bar too. */
    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChanged(Event event) {
        // Only an Integer 0 in event.data shows the title bar; any other value, null included,
        // hides it.
        findViewById(R.id.gardazo_detail_title_bar).setVisibility(Integer.valueOf(0).equals(event.data) ? View.VISIBLE : View.GONE);
    }

    public DetailPlayer getDetailPlayer() {
        return detailPlayer;
    }

    /**
     * Turns vs_id into an id. Long 42 gives 42, " 42 " gives 42 after trimming, "abc" gives 0, and
     * null gives 0. A Double 3.9 is truncated to 3 by longValue.
     */
    private static long readId(Object vsId) {
        if (vsId instanceof Number) {
            return ((Number) vsId).longValue();
        }
        if (vsId instanceof String) {
            try {
                return Long.parseLong(((String) vsId).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private void loadDetail() {
        CcodeKeyRequest request = new CcodeKeyRequest();
        // The content id is sent as the request key for both story and video detail.
        request.key = contentId;
        ResultCallback<DetailItemResult> callback = new ResultCallback<DetailItemResult>() {
            @Override
            public void onSuccess(DetailItemResult result) {
                if (handler != null) {
                    handler.obtainMessage(MSG_DETAIL_LOADED, result).sendToTarget();
                }
            }

            // No message is posted on failure, so the screen keeps the item_data fields or stays
            // empty.
            @Override
            public void onFailure(DetailItemResult result) {
            }
        };
        // Uses the same STORY-or-else-video split as the title bar, so an unknown type loads a
        // video detail.
        if (navigationType == NAVIGATION_STORY) {
            ApiClient.getInstance().getStoryDetail(request, callback);
        } else {
            ApiClient.getInstance().getVideoDetail(request, callback);
        }
    }

    private void showItem(ContentItem item) {
        if (navigationType == NAVIGATION_STORY) {
            titleView.setText(item.mStoryTitle);
            descView.setText(item.mStoryDesc);
            // Stories have no snapshot, so the image view is hidden.
            snapShot.setVisibility(View.GONE);
        } else {
            titleView.setText(item.mVideoTitle);
            descView.setText(item.mVideoDesc);
            // With an empty snapshot URL the image view keeps whatever the layout gives it.
            if (!TextUtils.isEmpty(item.mVideoSnapShot)) {
                Glide.with(this).load(item.mVideoSnapShot).into(snapShot);
            }
        }
        // Falls back to mFullName when mUserName is null or empty.
        userView.setText(TextUtils.isEmpty(item.mUserName) ? item.mFullName : item.mUserName);
        // A take time of 0 or less leaves the time view unchanged.
        if (item.mTakeTime > 0) {
            timeView.setText(CommonUtils.formatDate(item.mTakeTime));
        }
        // The final offer is shown when positive, otherwise the expected remuneration. For
        // example, mFinalOffer 0 and mExpectedRemuneration 50.0 show "50.0".
        float price = item.mFinalOffer > 0 ? item.mFinalOffer : item.mExpectedRemuneration;
        priceView.setText(getString(R.string.gardazo_price, String.valueOf(price)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (navigationType == NAVIGATION_STORY) {
            UtTracker.enterPage(this, "page_gardazo_StoryDetail", "a2h99.12031172", null);
        } else {
            UtTracker.enterPage(this, "page_gardazo_VideoDetail", "a2h99.12031171", null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_DETAIL_LOADED) {
            DetailItemResult result = (DetailItemResult) msg.obj;
            // Takes the content for the current type. A null result or null content leaves the
            // screen as it is.
            ContentItem item = result == null ? null
                    : navigationType == NAVIGATION_STORY ? result.mStoryContent : result.mVideoContent;
            if (item != null) {
                // Redraws from the loaded detail, overwriting the fields drawn from item_data.
                showItem(item);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }
}
