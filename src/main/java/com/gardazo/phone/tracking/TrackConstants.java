/*
 * Holds page names with their spm values for the UT page tracking in this package. Each PAGE_ name
 * sits beside an SPM_ value for the same screen, and the pair matches the pageName and spmCnt
 * arguments of UtTracker's page methods.
 */
package com.gardazo.phone.tracking;

/**
 * Holds constants only and is never instantiated or extended.
 */
public final class TrackConstants {

    /**
     * These strings are sent as given, so editing one changes how that page is reported.
     */
    public static final String PAGE_HOME = "page_gardazo_home";
    public static final String SPM_HOME = "a2h99.12001114";

    /**
     * Submission pages: the type chooser, then the video and story forms.
     */
    public static final String PAGE_SUBMISSION_TYPE = "page_gardazo_submissiontype";
    public static final String SPM_SUBMISSION_TYPE = "a2h99.12001129";
    public static final String PAGE_VIDEO_SUBMISSION = "page_gardazo_VideoSubmission";
    public static final String SPM_VIDEO_SUBMISSION = "a2h99.12001131";
    public static final String PAGE_STORY_SUBMISSION = "page_gardazo_StorySubmission";
    public static final String SPM_STORY_SUBMISSION = "a2h99.12001134";

    /**
     * Detail pages for a single story or video.
     */
    public static final String PAGE_STORY_DETAIL = "page_gardazo_StoryDetail";
    public static final String SPM_STORY_DETAIL = "a2h99.12031172";
    public static final String PAGE_VIDEO_DETAIL = "page_gardazo_VideoDetail";
    public static final String SPM_VIDEO_DETAIL = "a2h99.12031171";

    public static final String PAGE_RESULT = "page_gardazo_result";
    public static final String SPM_RESULT = "a2h99.12001161";

    /**
     * The user's own area: the main page, settings and earnings.
     */
    public static final String PAGE_MINE = "page_gardazo_Mine";
    public static final String SPM_MINE = "a2h99.12001198";
    public static final String PAGE_SET_UP = "page_gardazo_SetUp";
    public static final String SPM_SET_UP = "a2h99.12001201";
    public static final String PAGE_RICHES = "page_gardazo_Riches";
    public static final String SPM_RICHES = "a2h99.12001209";

    /**
     * Leaderboards of people and of goods.
     */
    public static final String PAGE_CHARTS_PERSON = "page_gardazo_Charts_person";
    public static final String SPM_CHARTS_PERSON = "a2h99.12001221";
    public static final String PAGE_CHARTS_GOODS = "page_gardazo_Charts_goods";
    public static final String SPM_CHARTS_GOODS = "a2h99.12001222";

    public static final String PAGE_MY_CONTENT = " page_gardazo_MyContent";
    public static final String SPM_MY_CONTENT = "a2h99.12010013";

    public static final String PAGE_MY_DRAFTBOX = "page_gardazo_MyDraftbox";
    public static final String SPM_MY_DRAFTBOX = "a2h99.12010093";



}
