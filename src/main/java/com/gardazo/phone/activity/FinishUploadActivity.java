package com.gardazo.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardazo.phone.R;
import com.gardazo.phone.UploadManager;
import com.gardazo.phone.tracking.UtTracker;

/**
 * Result screen shown after submitting a video or a story. For videos it follows the running
 * upload through UploadManager callbacks. For stories it only shows static text.
 */
public class FinishUploadActivity extends BaseActivity implements View.OnClickListener, UploadManager.UploadListener {
    public static final String typeExtra = "type";

    public static final int typeVideo = 1;
    public static final int typeStory = 2;

    private int uploadType;

    private ImageView closeButton;
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView percentView;
    private TextView contentView;
    private Button moreButton;
    private Button checkMineButton;

    /**
     * Message codes for handleMessage. They only need to differ from each other within this
     * activity.
     */
    private final int msgProgress = 1101;
    private final int msgDone = 1102;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardazo_finish_upload_layout);
        // Must run before initViews and the listener check, since both branch on uploadType.
        readIntentType();
        initViews();
        // Only video uploads are tracked. onDestroy unregisters under the same condition, so the
        // two calls stay paired.
        if (typeVideo == uploadType) {
            registerUploadListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtTracker.enterPage(this, "page_gardazo_result", "a2h99.12001161", null);
    }

    private void registerUploadListener() {
        try {
            UploadManager.getInstance().addListener(this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void readIntentType() {
        // A missing extra falls back to the video layout, which also registers the upload
        // listener.
        uploadType = getIntent().getIntExtra(typeExtra, typeVideo);
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.gardazo_finish_close);
        titleView = (TextView) findViewById(R.id.gardazo_finish_upload_title);
        progressBar = (ProgressBar) findViewById(R.id.gardazo_finish_upload_progress);
        // Progress values from onProgress are shown as percentages, so 100 means done.
        progressBar.setMax(100);
        percentView = (TextView) findViewById(R.id.gardazo_progress_percent);
        contentView = (TextView) findViewById(R.id.gardazo_finish_content);
        moreButton = (Button) findViewById(R.id.gardazo_finish_upload_more);
        checkMineButton = (Button) findViewById(R.id.gardazo_finish_check_mine);

        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        checkMineButton.setOnClickListener(this);

        if (typeVideo == uploadType) {
            // Opening while an upload is still running starts the bar at 1%, with the follow-up
            // buttons hidden until msgDone arrives. Opening after it ended shows the finished
            // state straight away.
            if (UploadManager.getInstance().isUploading) {
                titleView.setText(getResources().getString(R.string.upload_finish_title));
                progressBar.setProgress(1);
                percentView.setText("1%");

                moreButton.setVisibility(View.GONE);
                checkMineButton.setVisibility(View.GONE);
            } else {
                titleView.setText(getResources().getString(R.string.upload_finish_title1));
                progressBar.setProgress(100);
                percentView.setText("100%");

                moreButton.setVisibility(View.VISIBLE);
                checkMineButton.setVisibility(View.VISIBLE);
            }
        } else {
            titleView.setText(getResources().getString(R.string.upload_finish_title2));
            // Story submissions have no progress to show, so the bar and percentage are hidden and
            // the buttons are relabelled for stories.
            progressBar.setVisibility(View.GONE);
            percentView.setVisibility(View.GONE);

            moreButton.setText(getResources().getString(R.string.upload_finish_more_story));
            checkMineButton.setText(getResources().getString(R.string.upload_finish_my_story));
            contentView.setText(getResources().getString(R.string.upload_finish_my_story_content));
        }
    }

    /**
     * Callbacks do not touch views directly. They post to handler, and the update is applied in
     * handleMessage. If handler is null, the update is dropped.
     */
    @Override
    public void onSuccess() {
        if (handler != null) {
            handler.obtainMessage(msgDone).sendToTarget();
        }
    }

    /**
     * A failed upload closes the screen instead of showing an error state.
     */
    @Override
    public void onFailure() {
        finish();
    }

    @Override
    public void onProgress(int progress) {
        if (handler != null) {
            // progress is autoboxed into msg.obj and unboxed again in handleMessage.
            handler.obtainMessage(msgProgress, progress).sendToTarget();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (typeVideo == uploadType) {
            unregisterUploadListener();
        }
    }

    private void unregisterUploadListener() {
        try {
            UploadManager.getInstance().removeListener(this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            UtTracker.trackClick("page_gardazo_result", "PKBsubmissionResult-CloseClick", "a2h99.12001161.1.1");
            finish();
        } else if (v == moreButton) {
            if (typeVideo == uploadType) {
                UtTracker.trackClick("page_gardazo_result", "PKBsubmissionResult-AnotherVideoClick", "a2h99.12001161.1.2");
                Intent uploadIntent = new Intent(this, UploadActivity.class);
                // The type extra matches uploadType (1 video, 2 story), so "another" starts the
                // same kind of upload. This screen then closes.
                uploadIntent.putExtra("intent_key_type", 1);
                startActivity(uploadIntent);
                finish();
            } else {
                UtTracker.trackClick("page_gardazo_result", "PKBsubmissionResult-AnotherStoryClick", "a2h99.12001161.1.3");
                Intent uploadIntent = new Intent(this, UploadActivity.class);
                uploadIntent.putExtra("intent_key_type", 2);
                startActivity(uploadIntent);
                finish();
            }
        } else if (v == checkMineButton) {
            if (typeVideo == uploadType) {
                UtTracker.trackClick("page_gardazo_result", "PKBsubmissionResult-ToMyVideoClick", "a2h99.12001161.1.4");
                Intent mineIntent = new Intent(this, MineContentActivity.class);
                // tab_type selects the video (1) or story (2) list in MineContentActivity. This
                // screen stays open underneath.
                mineIntent.putExtra("tab_type", 1);
                mineIntent.putExtra("from_type", 2);
                startActivity(mineIntent);
            } else {
                UtTracker.trackClick("page_gardazo_result", "PKBsubmissionResult-ToMyStoryClick", "a2h99.12001161.1.5");
                Intent mineIntent = new Intent(this, MineContentActivity.class);
                mineIntent.putExtra("tab_type", 2);
                mineIntent.putExtra("from_type", 2);
                startActivity(mineIntent);
            }
        }
    }

    /**
     * Returns false for every message, including the codes handled here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case msgDone:
                titleView.setText(getResources().getString(R.string.upload_finish_title1));
                moreButton.setVisibility(View.VISIBLE);
                checkMineButton.setVisibility(View.VISIBLE);
                break;
            case msgProgress:
                // Holds an Integer boxed by onProgress. Any other object type would throw here.
                int progress = (int) msg.obj;
                progressBar.setProgress(progress);
                percentView.setText(progress + "%");
                break;
        }
        return false;
    }
}
