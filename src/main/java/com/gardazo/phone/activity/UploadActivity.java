/*
 * Runs one submission form for either a video or a written story, chosen by the intent's type
 * extra, and can prefill it from a stored draft passed in the item extra. Without a draft, the
 * video type first needs the read-storage permission and then opens the system video picker;
 * cancelling the picker closes the screen. Edits flow into local fields and into both request
 * models. collectInfo copies the form into the shared UploadObjectInfo, and saveUploadInfo writes
 * that record to the draft database on a pool thread. A video submit hands its model to
 * UploadManager and jumps straight to the finish screen, while a story waits for the ApiClient
 * callback before leaving or saving a draft.
 */
package com.gardazo.phone.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gardazo.phone.ApiClient;
import com.gardazo.phone.AppSettings;
import com.gardazo.phone.R;
import com.gardazo.phone.UploadManager;
import com.gardazo.phone.db.DraftDbHelper;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.request.PublishInfoRequest;
import com.gardazo.phone.result.ContentUploadResult;
import com.gardazo.phone.result.Result;
import com.gardazo.phone.result.UploadObjectInfo;
import com.gardazo.phone.tracking.UtTracker;
import com.gardazo.phone.upload.model.VideoUploadRequest;
import com.gardazo.phone.util.CommonUtils;
import com.gardazo.phone.util.HashUtil;
import com.gardazo.phone.util.LogUtil;
import com.gardazo.phone.util.NetworkUtils;
import com.gardazo.phone.widget.AreaDialog;
import com.gardazo.phone.widget.CustomDialog;
import com.gardazo.phone.widget.MenuDialog;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.result.UserInfo;

import java.io.File;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

/**
 * Acts as its own click, touch and dialog listener, so the one instance answers the exit menu, the
 * Wi-Fi prompt and the area picker through the callbacks near the end.
 */
public class UploadActivity extends BaseActivity implements View.OnClickListener, View
        .OnTouchListener, MenuDialog.MenuListener, CustomDialog.CustomListener, AreaDialog
        .AreaListener {

    /**
     * Int extra holding TYPE_VIDEO or TYPE_STORY; initData falls back to TYPE_VIDEO when it is
     * absent.
     */
    public static final String KEY_TYPE = "intent_key_type";

    /**
     * Parcelable UploadObjectInfo draft. When present the form is filled from it and no picker or
     * permission flow runs.
     */
    public static final String KEY_ITEM = "intent_key_item";

    /**
     * Every branch tests only against TYPE_VIDEO, so any other contentType value takes the story
     * path.
     */
    public static final int TYPE_VIDEO = 1;

    public static final int TYPE_STORY = 2;

    /**
     * Result code of the system video picker, handled in onActivityResult.
     */
    public static final int REQUEST_PICK_VIDEO = 1001;

    /**
     * Returning from the app details settings screen triggers a fresh permission check in
     * onActivityResult; the result code itself is ignored.
     */
    public static final int REQUEST_APP_SETTINGS = 1002;

    /**
     * Request code of the runtime storage permission prompt, matched in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION = 1003;

    private static final String PATH_SEPARATOR = "/";

    private static final int DEFAULT_VALUE = 0;

    /**
     * Description and title limits are checked only on save and submit; typing past them is
     * allowed and the counter turns the error colour.
     */
    private static final int MAX_DESC_LENGTH = 400;

    private static final int MAX_TITLE_LENGTH = 40;

    /**
     * Number of digits priceFilter allows after the decimal point.
     */
    private static final int MAX_DECIMAL_DIGITS = 2;

    /**
     * Total character cap on the price field, point included, applied by the length filter after
     * priceFilter.
     */
    private static final int MAX_PRICE_LENGTH = 10;

    /**
     * city comes from the area dialog or the draft; snapShotUrl is either the draft's stored
     * snapshot or the picked video's file path, which Glide also loads as the preview.
     */
    private String descText, titleText, videoPath, city, snapShotUrl;

    private EditText descInput, titleInput;
    private ImageView backButton, snapShotView;

    private TextView titleCountView, remainCountView, titleBarName;

    private TextView placeView, timeView, diskLinkLabel;

    private EditText remunerationInput, nameInput, contactInput, diskLinkInput;

    private Button saveButton, submitButton;

    private RelativeLayout videoLayout;

    /**
     * Epoch millis of the chosen day; 0 means no date, and fillFromUploadInfo shows a draft date
     * only when it is positive.
     */
    private long date;

    /**
     * 0 while unset, 1 when the area dialog returns "国内", 2 for any other area.
     */
    private int areaType;

    /**
     * Only one of the two models is submitted, picked by contentType, but the text watchers write
     * title and info into both.
     */
    private VideoUploadRequest videoModel;

    private PublishInfoRequest storyModel;

    /**
     * Built lazily and reused by the back button and the back key.
     */
    private MenuDialog exitDialog;

    /**
     * Read once in initData; when null, collectInfo leaves mUserId untouched.
     */
    private UserInfo userInfo;

    /**
     * Rebuilt on each submit attempt unless one is already showing.
     */
    private CustomDialog wifiDialog;

    private AreaDialog areaDialog;

    private int contentType;

    /**
     * The record saved as a draft and attached to videoModel. It stays null for a fresh form until
     * collectInfo creates it with a new UUID, and all later saves and submits reuse it.
     */
    private UploadObjectInfo uploadInfo;

    /**
     * Holds one permission; index 0 is used wherever it is checked.
     */
    private String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Re-read in onResume, so a change made in SettingActivity, which onPositive opens, counts
     * when the user returns.
     */
    private boolean onlyWifiUpload;

    /**
     * Only the denied-permission dialog is kept here, so onActivityResult can dismiss it after a
     * grant from settings.
     */
    private AlertDialog permissionDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initData, because initViews looks up every view by
        // id.
        setContentView(R.layout.gardazo_upload_layout);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is chosen by type on each resume.
        if (TYPE_VIDEO == contentType) {
            UtTracker.enterPage(this, "page_gardazo_VideoSubmission", "a2h99.12001131", null);
        } else {
            UtTracker.enterPage(this, "page_gardazo_StorySubmission", "a2h99.12001134", null);
        }
        onlyWifiUpload = AppSettings.getInstance(this).isOnlyWifiUpload();
    }

    /**
     * A missing intent closes the screen. The models are created before initViews because the
     * watchers it binds write into them, and prefilled text from a draft fires those watchers
     * immediately. contentType and uploadInfo must also be set first, since initViews branches on
     * both.
     */
    private void initData() {
        if (getIntent() == null) {
            finish();
        } else {
            videoModel = new VideoUploadRequest();
            storyModel = new PublishInfoRequest();
            contentType = getIntent().getIntExtra(KEY_TYPE, TYPE_VIDEO);
            uploadInfo = getIntent().getParcelableExtra(KEY_ITEM);
            onlyWifiUpload = AppSettings.getInstance(this).isOnlyWifiUpload();
            userInfo = PassportManager.getInstance().getUserInfo();
            initViews();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.gardazo_title_bar_back);
        titleBarName = (TextView) findViewById(R.id.gardazo_title_bar_name);
        snapShotView = (ImageView) findViewById(R.id.gardazo_upload_snap_shot);
        descInput = (EditText) findViewById(R.id.gardazo_upload_desc);
        videoLayout = (RelativeLayout) findViewById(R.id.gardazo_upload_video_layout);
        titleCountView = (TextView) findViewById(R.id.gardazo_upload_title_text);
        titleInput = (EditText) findViewById(R.id.gardazo_upload_title);
        placeView = (TextView) findViewById(R.id.gardazo_upload_take_place);
        timeView = (TextView) findViewById(R.id.gardazo_upload_take_time);
        remunerationInput = (EditText) findViewById(R.id.gardazo_upload_expected_remuneration);
        nameInput = (EditText) findViewById(R.id.gardazo_upload_user_name);
        contactInput = (EditText) findViewById(R.id.gardazo_upload_contact);
        diskLinkInput = (EditText) findViewById(R.id.gardazo_upload_disk_link);
        diskLinkLabel = (TextView) findViewById(R.id.gardazo_upload_disk_link_text);
        saveButton = (Button) findViewById(R.id.gardazo_upload_tv_save);
        submitButton = (Button) findViewById(R.id.gardazo_upload_tv_submit);
        remainCountView = (TextView) findViewById(R.id.gardazo_upload_remain_count);

        backButton.setOnClickListener(this);
        placeView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        descInput.setOnTouchListener(this);
        // Filters run in array order, so the decimal trim happens before the 10-character cap.
        remunerationInput.setFilters(new InputFilter[]{priceFilter, new InputFilter.LengthFilter
                (MAX_PRICE_LENGTH)});

        remainCountView.setText("0/" + MAX_DESC_LENGTH);
        // Bound before loadMedia so prefilled draft text updates the counters and the models.
        bindTextWatchers();

        // Swaps hints and labels per type and hides the video block for stories; the disk link
        // field serves as web disk for videos and as the reference for stories.
        if (TYPE_VIDEO == contentType) {
            videoLayout.setVisibility(View.VISIBLE);
            descInput.setHint(getString(R.string.upload_video_hint));
            titleBarName.setText(getResources().getString(R.string.report_upload_video));
            diskLinkLabel.setText(getString(R.string.upload_disk_link));
            diskLinkInput.setHint(getString(R.string.upload_disk_link_hint));
            titleInput.setHint(getString(R.string.upload_video_title));
        } else {
            videoLayout.setVisibility(View.GONE);
            descInput.setHint(getString(R.string.upload_story_hint));
            titleBarName.setText(getResources().getString(R.string.report_write_story));
            diskLinkLabel.setText(getString(R.string.upload_disk_link1));
            diskLinkInput.setHint(getString(R.string.upload_disk_link_hint1));
            titleInput.setHint(getString(R.string.upload_story_title));
        }

        // Runs last, once all views and listeners exist, since it may fill fields or leave for the
        // picker.
        loadMedia();
    }

    /**
     * A draft always wins. With no draft, a story simply starts blank, and a video goes to the
     * picker, after the permission gate on Android M and later.
     */
    private void loadMedia() {
        if (uploadInfo != null) {
            fillFromUploadInfo();
        } else {
            if (TYPE_VIDEO == contentType) {
                // 读取权限申请
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager
                            .PERMISSION_GRANTED) {
                        // Stops here; the picker is launched later from onRequestPermissionsResult
                        // or from onActivityResult after the settings screen.
                        showPermissionRationale();
                        return;
                    }
                }
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media
                        .EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                startActivityForResult(intent, REQUEST_PICK_VIDEO);
            }
        }
    }

    private void fillFromUploadInfo() {
        if (TYPE_VIDEO == contentType) {
            // A video draft reuses its stored snapshot and path, so the picker is skipped and
            // submit still has a file to send.
            snapShotUrl = uploadInfo.mVideoSnapShot;
            videoPath = uploadInfo.mVideoPath;
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop();
            Glide.with(this).applyDefaultRequestOptions(requestOptions)
                    .load(snapShotUrl)
                    .into(snapShotView);
            if (!TextUtils.isEmpty(uploadInfo.mWebDisk)) {
                diskLinkInput.setText(uploadInfo.mWebDisk);
            }
        } else {
            if (!TextUtils.isEmpty(uploadInfo.mRef)) {
                diskLinkInput.setText(uploadInfo.mRef);
            }
        }

        if (!TextUtils.isEmpty(uploadInfo.mDesc)) {
            descInput.setText(uploadInfo.mDesc);
        }


        if (!TextUtils.isEmpty(uploadInfo.mTitle)) {
            titleInput.setText(uploadInfo.mTitle);
        }

        city = uploadInfo.mCity;
        areaType = uploadInfo.mAreaType;
        // The place label is rebuilt from areaType in the same "area city" form that
        // onAreaSelected writes; 0 leaves the view untouched.
        if (areaType > 0) {
            if (areaType == 1) {
                placeView.setText("国内 " + city);
            } else {
                placeView.setText("国外 " + city);
            }
            placeView.setTextColor(this.getResources().getColor(R.color.color_text_select));
        }

        date = uploadInfo.mDate;
        if (date > 0) {
            timeView.setText(CommonUtils.formatDate(date));
            timeView.setTextColor(getResources().getColor(R.color.color_text_select));
        }

        // Zero counts too, so a draft whose price defaulted to 0.0 shows "0.0"; 12.5 shows "12.5".
        if (uploadInfo.mPrice >= 0) {
            remunerationInput.setText(String.valueOf(uploadInfo.mPrice));
        }

        if (!TextUtils.isEmpty(uploadInfo.mName)) {
            nameInput.setText(uploadInfo.mName);
        }

        if (!TextUtils.isEmpty(uploadInfo.mContact)) {
            contactInput.setText(uploadInfo.mContact);
        }

        if (!TextUtils.isEmpty(uploadInfo.mContact)) {
            contactInput.setText(uploadInfo.mContact);
        }


    }

    /**
     * Shows used/limit rather than what remains. For example, 405 characters gives count -5, so
     * the label reads "405/400" in the error colour, while 400 characters reads "400/400" in the
     * normal colour.
     */
    private void updateDescCount(String text) {
        if (TextUtils.isEmpty(text) || text.length() <= 0) {
            remainCountView.setText("0/" + MAX_DESC_LENGTH);
            remainCountView.setTextColor(this.getResources().getColor(R.color
                    .color_mine_content_tab_normal));
        } else {
            int count = MAX_DESC_LENGTH - text.length();
            remainCountView.setText(text.length() + "/" + MAX_DESC_LENGTH);
            if (count >= 0) {
                remainCountView.setTextColor(this.getResources().getColor(R.color
                        .color_mine_content_tab_normal));
            } else {
                remainCountView.setTextColor(this.getResources().getColor(R.color.color_error));
            }
        }
    }

    /**
     * Same scheme for the title: 41 characters gives count -1 and "41/40" in the error colour.
     */
    private void updateTitleCount(String text) {
        if (TextUtils.isEmpty(text) || text.length() <= 0) {
            titleCountView.setText("0/" + MAX_TITLE_LENGTH);
            titleCountView.setTextColor(this.getResources().getColor(R.color
                    .color_mine_content_tab_normal));
        } else {
            int count = MAX_TITLE_LENGTH - text.length();
            titleCountView.setText(text.length() + "/" + MAX_TITLE_LENGTH);
            if (count >= 0) {
                titleCountView.setTextColor(this.getResources().getColor(R.color
                        .color_mine_content_tab_normal));
            } else {
                titleCountView.setTextColor(this.getResources().getColor(R.color.color_error));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initViews.
        if (v == backButton) {
            if (TYPE_VIDEO == contentType) {
                UtTracker.trackClick("page_gardazo_VideoSubmission",
                        "PKBVideoDetail-BackClick", "a2h99.12001131.1.1");
            } else {
                UtTracker.trackClick("page_gardazo_StorySubmission",
                        "PKBStoryDetail-BackClick", "a2h99.12001134.1.1");
            }

            // Leaves at once only when every field's text is empty; otherwise the exit menu is
            // shown and its callbacks below decide whether to save or leave.
            if (TextUtils.isEmpty(descInput.getText().toString()) && TextUtils.isEmpty
                    (titleInput.getText().toString())
                    && TextUtils.isEmpty(placeView.getText().toString()) && TextUtils.isEmpty
                    (timeView.getText().toString())
                    && TextUtils.isEmpty(remunerationInput.getText().toString()) && TextUtils
                    .isEmpty(nameInput.getText().toString())
                    && TextUtils.isEmpty(contactInput.getText().toString()) && TextUtils
                    .isEmpty(diskLinkInput.getText().toString())) {
                finish();
            } else {
                // Reusing the dialog means a second tap while it is showing does nothing.
                if (exitDialog != null) {
                    if (exitDialog.isShowing()) {
                        return;
                    }
                } else {
                    exitDialog = new MenuDialog(this, this);

                }
                exitDialog.show();

            }

        } else if (v == placeView) {
            // Same lazy, non-stacking pattern as the exit menu.
            if (areaDialog != null) {
                if (areaDialog.isShowing()) {
                    return;
                }
            } else {
                areaDialog = new AreaDialog(this, this);
            }
            areaDialog.show();

        } else if (v == timeView) {
            showDatePicker();
        } else if (v == saveButton) {
            if (TYPE_VIDEO == contentType) {
                UtTracker.trackClick("page_gardazo_VideoSubmission",
                        "PKBVideoDetail-SaveDraftClick", "a2h99.12001131.1.2");
            } else {
                UtTracker.trackClick("page_gardazo_StorySubmission",
                        "PKBStoryDetail-SaveDraftClick", "a2h99.12001134.1.2");
            }

            // Saving a draft needs only a description and a title within their limits; every other
            // field may be empty.
            if (TextUtils.isEmpty(descInput.getText().toString())) {
                NetworkUtils.showToast(this, getString(R.string.upload_error_no_desc));
            } else if (TextUtils.isEmpty(titleInput.getText().toString())) {
                NetworkUtils.showToast(this, getString(R.string.upload_error_no_title));
            } else if (titleInput.getText().length() > MAX_TITLE_LENGTH) {
                NetworkUtils.showToast(this, getString(R.string.upload_error_title_more));
            } else if (descInput.getText().length() > MAX_DESC_LENGTH) {
                NetworkUtils.showToast(this, getString(R.string.upload_error_desc_more));
            } else {
                // collectInfo must run first, since saveUploadInfo reads uploadInfo and
                // collectInfo creates it when the form is fresh.
                collectInfo();
                saveUploadInfo(false);
                NetworkUtils.showToast(this, getString(R.string.upload_save_draft));
                finish();
            }

        } else if (v == submitButton) {
            if (TYPE_VIDEO == contentType) {
                UtTracker.trackClick("page_gardazo_VideoSubmission",
                        "PKBVideoDetail-PostNowClick", "a2h99.12001131.1.3");
            } else {
                UtTracker.trackClick("page_gardazo_StorySubmission",
                        "PKBStoryDetail-PostNowClick", "a2h99.12001134.1.3");
            }
            // A running upload blocks any new submit, story included, until UploadManager clears
            // the flag.
            if (UploadManager.getInstance().uploading) {
                NetworkUtils.showToast(this, "当前正在上传，请稍后");
                return;
            }

            // Checks run in order and only the first failure is shown. Place and time are judged
            // by their views' text, which is set only by a selection or a draft. Connectivity is
            // checked last, after all field checks.
            if (TextUtils.isEmpty(descInput.getText().toString())) {
                NetworkUtils.showToast(this, getString(R.string.upload_error_no_desc));
            } else if (TextUtils.isEmpty(titleInput.getText().toString())) {
                NetworkUtils.showToast(this, getString(R.string.upload_error_no_title));
            } else if (TextUtils.isEmpty(placeView.getText().toString())) {
                NetworkUtils.showToast(this, getString(R.string.upload_error_no_place));
            } else if (TextUtils.isEmpty(timeView.getText().toString())) {
                NetworkUtils.showToast(this, getString(R.string.upload_error_no_time));
            } else if (TextUtils.isEmpty(remunerationInput.getText().toString())) {
                NetworkUtils.showToast(this, getString(R.string.upload_error_no_expected_remuneration));
            } else if (TextUtils.isEmpty(nameInput.getText().toString())) {
                NetworkUtils.showToast(this, getString(R.string.upload_error_no_name));
            } else if (TextUtils.isEmpty(contactInput.getText().toString())) {
                NetworkUtils.showToast(this, getString(R.string.upload_error_no_contact));
            } else if (titleInput.getText().length() > MAX_TITLE_LENGTH) {
                NetworkUtils.showToast(this, getString(R.string.upload_error_title_more));
            } else if (descInput.getText().length() > MAX_DESC_LENGTH) {
                NetworkUtils.showToast(this, getString(R.string.upload_error_desc_more));
            } else if (!NetworkUtils.isNetworkConnected(this)) {
                NetworkUtils.showToast(this, getString(R.string.gardazo_custom_pop_no_net_work));
            } else if (TYPE_VIDEO == contentType && onlyWifiUpload && !TextUtils.equals
                    (NetworkUtils.getNetworkType(this), "WIFI")) {
                // The Wi-Fi-only setting applies to videos alone. When the network type is not
                // "WIFI", a prompt offers the settings screen instead of submitting.
                if (wifiDialog == null || !wifiDialog.isShowing()) {
                    wifiDialog = new CustomDialog(this, this, getString(R.string
                            .gardazo_custom_pop_no_wifi_connect), getString(R.string
                            .gardazo_custom_pop_positive), getString(R.string
                            .gardazo_custom_pop_negative));
                    wifiDialog.show();
                }
            } else {

                // collectInfo comes before submit because submit attaches uploadInfo to videoModel
                // and saves it.
                collectInfo();

                submit();
            }
        }
    }

    /**
     * Creates the draft record on first use and overwrites its form fields on every call; fields
     * this method does not set, such as mId and mStatus, keep their values.
     */
    private void collectInfo() {
        if (uploadInfo == null) {
            uploadInfo = new UploadObjectInfo();
            // The id is a hash of a random UUID with its dashes removed, joined to a random long.
            String uuid = HashUtil.hash(UUID.randomUUID().toString().replaceAll("-", "") + new Random()
                    .nextLong(), false);
            uploadInfo.mUUID = uuid;
        }
        uploadInfo.mTitle = titleInput.getText().toString();
        uploadInfo.mDesc = descInput.getText().toString();
        uploadInfo.mAreaType = areaType;
        uploadInfo.mDate = date;
        uploadInfo.mVideoSnapShot = snapShotUrl;
        String temp = remunerationInput.getText().toString();
        try {
            // An empty or unparsable price, such as "", falls back to 0.0.
            uploadInfo.mPrice = Double.valueOf(temp);
        } catch (Exception e) {
            uploadInfo.mPrice = 0.0;
            e.printStackTrace();
        }
        uploadInfo.mVideoPath = videoPath;
        uploadInfo.mCity = city;
        uploadInfo.mName = nameInput.getText().toString();
        uploadInfo.mContact = contactInput.getText().toString();
        uploadInfo.mContentType = contentType;
        if (TYPE_VIDEO == contentType) {
            uploadInfo.mWebDisk = diskLinkInput.getText().toString();
        } else {
            uploadInfo.mRef = diskLinkInput.getText().toString();
        }
        // The creation time is kept across re-saves, while the update time moves on every call.
        if (uploadInfo.mCreateTime <= 0) {
            uploadInfo.mCreateTime = System.currentTimeMillis();
        }
        uploadInfo.mUpdateTime = System.currentTimeMillis();
        if (userInfo != null) {
            uploadInfo.mUserId = userInfo.mUid;
        }
    }

    /**
     * true marks the record as uploading (status 2, type 1); false sets type 2 and leaves status
     * as it was.
     */
    private void saveUploadInfo(final boolean isUploading) {
        if (isUploading) {
            uploadInfo.mStatus = 2;
            uploadInfo.mType = 1;
        } else {
            uploadInfo.mType = 2;
        }
        LogUtil.log("saveUploadInfo mType : " + uploadInfo.mType);
        // The database write runs on a pool thread after this returns, usually after finish() has
        // been called, so it uses the application context rather than the activity.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A record with no UUID is not written.
                if (!TextUtils.isEmpty(uploadInfo.mUUID)) {
                    DraftDbHelper.getInstance(getApplicationContext()).saveDraft(uploadInfo);
                }
            }
        });
    }

    /**
     * Copies the current form into the model for this type, re-parsing the price with the same 0
     * fallback as collectInfo.
     */
    private void submit() {
        if (TYPE_VIDEO == contentType) {
            videoModel.title = titleInput.getText().toString();
            videoModel.description = descInput.getText().toString();
            videoModel.areaType = areaType;
            videoModel.area = city;
            // videoPath fills both the task id and the file field.
            videoModel.taskId = videoPath;
            videoModel.file = videoPath;
            videoModel.date = date;
            videoModel.name = nameInput.getText().toString();
            videoModel.contact = contactInput.getText().toString();
            try {
                videoModel.price = Float.valueOf(remunerationInput.getText().toString());
            } catch (Exception e) {
                videoModel.price = 0;
            }
            videoModel.webDisk = diskLinkInput.getText().toString();
            videoModel.uploadObjectInfo = uploadInfo;
            // Without a picked file, the screen stays open and nothing is saved; otherwise the
            // draft is marked uploading before the upload starts.
            if (TextUtils.isEmpty(videoPath)) {
                NetworkUtils.showToast(this, "未选择视频文件哦");
            } else {
                saveUploadInfo(true);
                publishVideo();
            }

        } else {
            // A story saves no draft before the request; one is written only on failure.
            storyModel.title = titleInput.getText().toString();
            storyModel.description = descInput.getText().toString();
            storyModel.areaType = areaType;
            storyModel.area = city;
            storyModel.date = date;
            storyModel.name = nameInput.getText().toString();
            storyModel.contact = contactInput.getText().toString();
            try {
                storyModel.price = Float.valueOf(remunerationInput.getText().toString());
            } catch (Exception e) {
                storyModel.price = 0;
            }
            storyModel.ref = diskLinkInput.getText().toString();
            submitContent();
        }
    }

    /**
     * Both callbacks cast the Result to ContentUploadResult. Success and failure both close this
     * screen.
     */
    private void submitContent() {
        ApiClient.getInstance().submitStory(storyModel, new ResultCallback() {

            @Override
            public void onSuccess(Result result) {
                onPublishSuccess((ContentUploadResult) result);
            }

            @Override
            public void onFailure(Result result) {
                onPublishFailure((ContentUploadResult) result);
            }

            public void onPublishSuccess(ContentUploadResult result) {
                Intent intent = new Intent(UploadActivity.this, FinishUploadActivity.class);
                // The extra "type" is 2 for a story and 1 for a video, as publishVideo passes.
                intent.putExtra("type", 2);
                startActivity(intent);
                finish();
                // The draft row is removed only when the record carries a positive database id;
                // this class never assigns mId, so that happens only for a record that arrived
                // with one.
                if (uploadInfo.mId > 0) {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            DraftDbHelper.getInstance(getApplicationContext()).deleteDraftById
                                    (uploadInfo.mId);
                        }
                    });
                }
            }

            public void onPublishFailure(ContentUploadResult result) {
                // The typed content is kept as a draft with type 2 before the screen closes.
                saveUploadInfo(false);
                NetworkUtils.showToast(UploadActivity.this, getResources().getString(R.string
                        .upload_error_msg));
                finish();
            }

        });
    }

    private void publishVideo() {
        // The application context is handed over, which stays valid after this activity finishes a
        // few lines below; the upload's outcome is not awaited here.
        videoModel.context = getApplicationContext();
        UploadManager.getInstance().startUpload(videoModel);
        Intent intent = new Intent(this, FinishUploadActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
        finish();
    }

    private void showDatePicker() {
        // The dialog opens on today. Only year, month and day are replaced, so the current time of
        // day is kept: picking a date at 14:30 stores that date at 14:30 local time.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        date = calendar.getTimeInMillis();
                        // Written to the video model for both types; submit copies date into
                        // the model of either type.
                        videoModel.date = date;
                        timeView.setText(CommonUtils.formatDate(date));
                        timeView.setTextColor(getResources().getColor(R.color.color_text_select));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker branch: with a result, the URI is turned into a file path and the file itself is
        // loaded as the preview. An empty path gives a toast and leaves the form open without a
        // video, while a cancelled or empty result closes the screen.
        if (requestCode == REQUEST_PICK_VIDEO) {
            if (resultCode == RESULT_OK && data != null) {
                Uri videoUri = data.getData();
                videoPath = CommonUtils.getPathFromUri(this, videoUri);
                LogUtil.log("mVideoPath : " + videoPath);
                if (!TextUtils.isEmpty(videoPath)) {
                    snapShotUrl = videoPath;
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.centerCrop();
                    Glide.with(this).applyDefaultRequestOptions(requestOptions)
                            .load(Uri.fromFile(new File(videoPath)))
                            .into(snapShotView);
                } else {
                    NetworkUtils.showToast(this, "选取视频失败");
                }
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_APP_SETTINGS) {
            // After the settings screen the permission is queried again. If it is still denied,
            // the denied dialog is rebuilt; if granted, any open dialog is dismissed and the
            // picker opens. Below M nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager
                        .PERMISSION_GRANTED) {
                    showPermissionDeniedDialog();
                    return;
                }
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                NetworkUtils.showToast(this, "权限获取成功");
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media
                        .EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                startActivityForResult(intent, REQUEST_PICK_VIDEO);
            }
        }
    }

    @Override
    public void onSave() {
        if (UploadActivity.TYPE_VIDEO == contentType) {
            UtTracker.trackClick("page_gardazo_VideoSubmission",
                    "PKBVideoDetail-ConfirmSaveClick", "a2h99.12001131.3.1");
        } else {
            UtTracker.trackClick("page_gardazo_StorySubmission",
                    "PKBStoryDetail-ConfirmSaveClick", "a2h99.12001134.3.1");
        }

        if (TextUtils.isEmpty(descInput.getText().toString())) {
            NetworkUtils.showToast(this, "请输入简介");
        } else if (TextUtils.isEmpty(titleInput.getText().toString())) {
            NetworkUtils.showToast(this, "请输入标题");
        } else if (titleInput.getText().length() > MAX_TITLE_LENGTH) {
            NetworkUtils.showToast(this, "标题字数超出，请检查");
        } else if (descInput.getText().length() > MAX_DESC_LENGTH) {
            NetworkUtils.showToast(this, "简介字数超出，请检查");
        } else {
            collectInfo();
            saveUploadInfo(false);
            finish();
        }
    }

    @Override
    public void onCancelEdit() {
        if (UploadActivity.TYPE_VIDEO == contentType) {
            UtTracker.trackClick("page_gardazo_VideoSubmission",
                    "PKBVideoDetail-GiveUSaveClick", "a2h99.12001131.3.2");
        } else {
            UtTracker.trackClick("page_gardazo_StorySubmission",
                    "PKBStoryDetail-GiveUSaveClick", "a2h99.12001134.3.2");
        }
        finish();
    }

    @Override
    public void onCancel() {
        if (UploadActivity.TYPE_VIDEO == contentType) {
            UtTracker.trackClick("page_gardazo_VideoSubmission",
                    "PKBVideoDetail-CancelClick", "a2h99.12001131.3.3");
        } else {
            UtTracker.trackClick("page_gardazo_StorySubmission",
                    "PKBStoryDetail-CancelClick", "a2h99.12001134.3.3");
        }
        finish();
    }

    @Override
    public void onAreaSelected(String area, String city) {
        if (TextUtils.equals("国内", area)) {
            areaType = 1;
        } else {
            areaType = 2;
        }
        this.city = city;
        placeView.setText(area + " " + city);
        placeView.setTextColor(UploadActivity.this.getResources().getColor(R.color
                .color_text_select));
    }


    /**
     * Returning null accepts the source unchanged. Trimming happens only when the edit lands after
     * an existing decimal point, and integer digits are bounded only by the length filter.
     */
    private InputFilter priceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int
                dstart, int dend) {
            CharSequence result = null;
            // Deletions arrive as an empty source and always pass.
            if ("".equals(source.toString())) {
                return null;
            }
            String dValue = dest.toString();
            // The regex escapes the dot, since a bare "." would match any character.
            String[] splitArray = dValue.split("\\.");
            if (splitArray.length > 1 && dstart > dValue.indexOf('.')) {
                String decValue = splitArray[1];
                // The filter only trims while dest already has a decimal part and the edit lands
                // after the point. With dest "12.3" the diff is 1 + 1 - 2 = 0 and one more digit
                // is accepted. With dest "12.34" the diff is 1, so a one-character source is cut
                // to empty and the keystroke is dropped. A dest of "12." splits to a single
                // element, so the first decimal digit always passes.
                int diff = decValue.length() + 1 - MAX_DECIMAL_DIGITS;
                if (diff > 0) {
                    return source.subSequence(start, end - diff);
                }
            }
            return result;
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the description overflows its box, the parent is told not to intercept, so a drag
        // scrolls the text rather than the page. The flag is released on ACTION_UP.
        if (v == descInput) {
            if (isDescScrollable(descInput)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returning false leaves normal EditText handling, such as focus and cursor placement,
        // intact.
        return false;
    }

    /**
     * scrollY is the content height minus the height inside the padding. For content 600, view 300
     * and padding 20 and 20, the visible height is 260 and scrollY is 340, so any offset makes
     * this true. For content 200 the result is -60 and offset 0 gives false.
     */
    private boolean isDescScrollable(EditText editText) {
        int offset = editText.getScrollY();
        int scrollY = editText.getLayout().getHeight() - (editText.getHeight() - editText
                .getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollY == 0) {
            return false;
        } else {
            return (offset > 0 || offset < scrollY - 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key uses the same emptiness test as the back button and returns true when it
        // finishes or shows the exit menu.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(descInput.getText().toString()) && TextUtils.isEmpty
                    (titleInput.getText().toString())
                    && TextUtils.isEmpty(placeView.getText().toString()) && TextUtils.isEmpty
                    (timeView.getText().toString())
                    && TextUtils.isEmpty(remunerationInput.getText().toString()) && TextUtils
                    .isEmpty(nameInput.getText().toString())
                    && TextUtils.isEmpty(contactInput.getText().toString()) && TextUtils
                    .isEmpty(diskLinkInput.getText().toString())) {
                finish();
                return true;
            } else {
                if (exitDialog == null) {
                    exitDialog = new MenuDialog(this, this);
                    exitDialog.show();
                    return true;
                } else {
                    if (!exitDialog.isShowing()) {
                        exitDialog.show();
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPositive() {
        if (UploadActivity.TYPE_VIDEO == contentType) {
            UtTracker.trackClick("page_gardazo_VideoSubmission",
                    "PKBVideoDetailWifi-Pop-ConfirmClick", "a2h99.12001131.4.1");
        }
        startActivity(new Intent(this, SettingActivity.class));
    }

    @Override
    public void onNegative() {
        if (UploadActivity.TYPE_VIDEO == contentType) {
            UtTracker.trackClick("page_gardazo_VideoSubmission",
                    "PKBVideoDetailWifi-Pop-CancelClick", "a2h99.12001131.4.2");
        }
    }

    private void showPermissionRationale() {
        // Not cancelable, so the user has to choose: the positive button asks the system, the
        // negative closes the screen. This dialog is not kept in permissionDialog.
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(getString(R.string.gardazo_permission_title))
                .setMessage(getString(R.string.gardazo_permission_content))
                .setPositiveButton(getString(R.string.gardazo_permission_positive), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestStoragePermission();
                    }
                }).setNegativeButton(getString(R.string.gardazo_permission_negative), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    private void requestStoragePermission() {
        // The answer arrives in onRequestPermissionsResult with REQUEST_PERMISSION.
        ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // After a denial, a false rationale means the system will not show the prompt
                // again, so only the app settings screen can grant it. A plain denial just closes
                // the screen, as does an interrupted request with no result.
                if (grantResults.length == 0) {
                    finish();
                } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    boolean rationale = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!rationale) {
                        showPermissionDeniedDialog();
                    } else {
                        finish();
                    }
                } else {
                    // A grant opens the picker, just as the return from settings does.
                    NetworkUtils.showToast(this, "权限获取成功");
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media
                            .EXTERNAL_CONTENT_URI);
                    intent.setType("video/*");
                    startActivityForResult(intent, REQUEST_PICK_VIDEO);
                }
            }
        }
    }

    private void showPermissionDeniedDialog() {

        permissionDialog = new AlertDialog.Builder(this, android.R.style
                .Theme_Material_Light_Dialog_Alert)
                .setTitle(getString(R.string.gardazo_permission_title))
                .setMessage(getString(R.string.gardazo_permission_content))
                .setPositiveButton(getString(R.string.gardazo_permission_positive), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                }).setNegativeButton(getString(R.string.gardazo_permission_negative), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The URI names this app's package, so the settings screen opens on its own details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // The result is handled under REQUEST_APP_SETTINGS, where only the permission state is
        // checked.
        startActivityForResult(intent, REQUEST_APP_SETTINGS);
    }

    private void bindTextWatchers() {
        // Only afterTextChanged does work: it refreshes the counter and copies the text into both
        // models after each edit, draft prefill included.
        descInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                descText = s.toString();
                updateDescCount(descText);
                // Both models' info fields track the description; submit also sets their
                // description fields separately.
                videoModel.info = descText;
                storyModel.info = descText;
            }
        });

        titleInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                titleText = s.toString();
                updateTitleCount(titleText);
                // The watchers keep both models' titles current; submit then sets the title again
                // from the input.
                videoModel.title = titleText;
                storyModel.title = titleText;
            }
        });

    }

}
