package com.youku.oneplayer.api;

import com.youku.oneplayer.api.keys.ActivityEvents;
import com.youku.oneplayer.api.keys.AdvertisementEvents;
import com.youku.oneplayer.api.keys.AudioEvents;
import com.youku.oneplayer.api.keys.DanmakuEvents;
import com.youku.oneplayer.api.keys.DetailEvents;
import com.youku.oneplayer.api.keys.DlnaEvents;
import com.youku.oneplayer.api.keys.FlowEvents;
import com.youku.oneplayer.api.keys.GestureEvents;
import com.youku.oneplayer.api.keys.KubusConstants;
import com.youku.oneplayer.api.keys.ModuleNames;
import com.youku.oneplayer.api.keys.PlayerEventKeys;
import com.youku.oneplayer.api.keys.PlayerLayerTags;
import com.youku.oneplayer.api.keys.StateFlags;

public class KubusKeys implements KubusConstants {
    /**
     * Constants reached through KubusUris come from nine interfaces; all extend KubusConstants,
     * and that shared ancestor causes no clash, but if two of them declared the same field name,
     * using it through KubusUris would not compile, so names must stay unique across groups. A
     * field declared here hides any inherited field of the same name.
     */
    public static class KubusUris implements ActivityEvents,
            AdvertisementEvents, AudioEvents, DlnaEvents,
            DanmakuEvents, DetailEvents, FlowEvents,
            GestureEvents, PlayerEventKeys {
        /**
         * Pay tip keys, all three notifications under PAY_PREFIX.
         */
        public static final
        String PAY_TIP_HIDE = "kubus://pay/notification/pay_tip_hide";
        public static final
        String PAY_TIP_SHOW = "kubus://pay/notification/pay_tip_show";
        public static final
        String PAY_TIP_VISIBLE_CHANGED= "kubus://pay/notification/pay_tip_visible_changed";

        /**
         * Unlike the tip keys, the page and ticket-dialog keys are requests.
         */
        public static final
        String PAY_PAGE_SHOW = "kubus://pay/request/pay_page_show";
        public static final
        String SHOW_TICKET_DIALOG = "kubus://pay/request/show_ticket_dialog";

        /**
         * Enabling the quality tip is a request; its visibility change is a notification.
         */
        public static final
        String QUALITY_TIP_ENABLE = "kubus://quality/request/quality_tip_enable";
        public static final
        String QUALITY_TIP_VISIBLE_CHANGED = "kubus://quality/notification/quality_tip_visible_changed";

        public static final
        String PLUGIN_EXTRA_DOWNLOAD_MANAGER = "kubus://detail/request/plugin_extra_service_downloadmanager";

        public static final
        String CACHE_TIP_VISIBILITY = "kubus://detail/notification/cache_tip_visibility";

        /**
         * AFTER_VIDEO_VISIBILITY and PRE_VIDEO_VISIBILITY are both player-group requests.
         */
        public static final
        String AFTER_VIDEO_VISIBILITY = "kubus://player/request/after_video_visibility";
        public static final
        String PRE_VIDEO_VISIBILITY = "kubus://player/request/pre_video_visibility";
        public static final
        String DANMAKU_SETTING_PANEL_SHOW = "kubus://function/notification/danmaku_setting_panel_show";
        public static final
        String DANMAKU_ACTIVITY_PANEL_SHOW = "kubus://function/notification/danmaku_activity_panel_show";
        /**
         * The only key under SYSTEMUI_PREFIX.
         */
        public static final String SYSTEM_UI_HIDE = "kubus://systemui/notification/system_ui_hide";

        //立体声channel切换
        public static final String STEREO_CHANNEL_BTN_STATE_UPDATE = "kubus://stereo/notification/stereo_channel_btn_state_update";
        /**
         * With the key above, the only keys under STEREO_PREFIX; both are notifications.
         */
        public static final String ON_CLICK_STEREO_CHANNEL_BTN_STATE = "kubus://stereo/notification/on_click_stereo_channel_btn_state";

        /**
         * The two ZPD keys and ON_SCREENSHOT_MODE_CHANGE are player-group notifications.
         */
        public final static String ON_ZPD_SUBSCRIBE = "kubus://player/notification/on_zpd_subscribe";
        public final static String ON_ZPD_PENDING_START = "kubus://player/notification/on_zpd_pending_start";

        public final static String ON_SCREENSHOT_MODE_CHANGE = "kubus://player/notification/on_screenshot_mode_change";
        /**
         * Player-group requests follow for embedded-ad state, real position, ad count and video
         * info.
         */
        public static final
        String IS_PLAYING_EMBEDDED_STREAM_AD = "kubus://player/request/is_playing_embedded_stream_ad";

        public static final String GET_REAL_POSITION = "kubus://player/request/get_real_position";
        public static final String GET_ADV_NUMBER = "kubus://player/request/get_adv_number";

        public static final String GET_YOUKU_VIDEO_INFO = "kubus://player/request/getyouku_video_info";

        // 自动连播
        public static final String PLAY_NEXT = "kubus://player/request/play_next";
        /**
         * PLAY_NEXT, HAS_NEXT_VIDEO and CAN_PLAY_NEXT_VIDEO are all player-group requests.
         */
        public static final String HAS_NEXT_VIDEO = "kubus://player/request/has_next_video";
        public static final String CAN_PLAY_NEXT_VIDEO = "kubus://player/request/can_play_next_video";

        /**
         * ORIENTATION_ENABLE and ORIENTATION_DISABLE, declared further down, are the only keys
         * under SCREEN_PREFIX; both are notifications.
         */
        public static final String ORIENTATION_ENABLE = "kubus://screen/notification/orientation_enable";

        public static final String PLAY_SERIES = "kubus://player/request/play_series";

        public static final String GET_NEXT_VID = "kubus://player/request/get_next_vid";

        public static final String GET_NEXT_VIDEO_TITLE = "kubus://player/request/get_next_video_title";

        /**
         * A notification, unlike the player requests around it.
         */
        public static final String SET_PLAY_SPEED = "kubus://player/notification/set_play_speed";

        public static final
        String PLAY_RELATEDVIDEO_DATA_SUCCESS = "kubus://pay/request/play_relatedvideo_data_sucess";
        public static final
        String PLAY_RELATEDVIDEO_DATA_FAIL = "kubus://pay/request/play_relatedvideo_data_fail";
        public static final
        String PLAY_RELATEDVIDEO_DATA_NONE = "kubus://pay/request/play_relatedvideo_data_none";

        /**
         * WATCH_SOMEONE_SHOW in DetailEvents is a separate detail-group key from these two player
         * requests.
         */
        public static final String GET_WATCH_SOMEONE_INFO = "kubus://player/request/get_watch_someone_info";
        public static final String ON_REFRESH_WATCH_SOMEONE_INFO = "kubus://player/request/on_refresh_watch_someone_info";

        public static final
        String GET_SEEKBAR_INFO = "kubus://player/request/get_seekbar_info";

        public static final String ORIENTATION_DISABLE = "kubus://screen/notification/orientation_disable";

        /**
         * Private group prefixes, invisible outside KubusUris; each equals the start of its
         * group's keys, e.g. VR_PREFIX begins both REQUEST_SWITCH_VR_ON and RESPONSE_SWITCH_VR_ON.
         */
        private static final String SCREEN_PREFIX = "kubus://screen/";
        private static final String VR_PREFIX = "kubus://vr/";
        private static final String CACHE_PREFIX = "kubus://cache/";
        private static final String SERIES_PREFIX = "kubus://series/";
        private static final String INTERESTS_PREFIX = "kubus://interests/";
        private static final String WATERMARK_PREFIX = "kubus://watermark/";
        private static final String FUNCTION_PREFIX = "kubus://function/";
        private static final String PAY_PREFIX = "kubus://pay/";
        private static final String QUALITY_PREFIX = "kubus://quality/";
        /**
         * Same value as the inherited DetailEvents.DETAIL_PREFIX; a field here named DETAIL_PREFIX
         * would hide the inherited one.
         */
        private static final String DETAIL_PREFIX2 = "kubus://detail/";
        private static final String SYSTEMUI_PREFIX = "kubus://systemui/";

        //立体声
        private static final String STEREO_PREFIX = "kubus://stereo/";
        //使用VR
        public static final String REQUEST_SWITCH_VR_ON = "kubus://vr/request/request_switch_vr_on";
        /**
         * The only key declared in KubusUris whose type segment is response, matching
         * KubusConstants.RESPONSE_TYPE.
         */
        public static final String RESPONSE_SWITCH_VR_ON = "kubus://vr/response/response_switch_vr_on";
        /**
         * REQUEST_CACHE_SHOW, REQUEST_CACHE_REFRESH and REQUEST_CACHE_REFRESH_FLAG are the
         * cache-group keys, all requests.
         */
        public static final String REQUEST_CACHE_SHOW = "kubus://cache/request/request_cache_show";

        /**
         * Seven series-group keys follow, all requests; SERIES_SHOW, COLLECTION_SHOW and
         * RELATED_SHOW further down are separate function-group notifications.
         */
        public static final String REQUEST_SERIES_SHOW = "kubus://series/request/request_series_show";
        public static final
        String REQUEST_COLLECTION_SHOW = "kubus://series/request/request_collection_show";
        public static final
        String REQUEST_RELATED_SHOW = "kubus://series/request/request_related_show";

        public static final
        String REQUEST_COLLECTION_ITEM_CLICK = "kubus://series/request/request_collection_item_click";
        public static final
        String REQUEST_UPDATE_SERIES_DATA = "kubus://series/request/request_update_series_data";
        public static final String REQUEST_SERIES_DATA = "kubus://series/request/request_series_data";
         public static final String REQUEST_IS_PLAYLIST = "kubus://series/request/request_is_playlist";

        public static final String REQUEST_CACHE_REFRESH = "kubus://cache/request/request_cache_refresh";
        public static final String REQUEST_CACHE_REFRESH_FLAG = "kubus://cache/request/request_cache_refresh_flag";

        /**
         * The only key under INTERESTS_PREFIX; DetailEvents.SHOW_INTERESTS_VIEW is a separate
         * detail-group key.
         */
        public static final String REQUEST_INTERESTS_TAB_REFRESH = "kubus://interests/request/request_interests_tab_refresh";

        /**
         * The three watermark keys are requests under WATERMARK_PREFIX.
         */
        public static final
        String WATER_MARK_BITMAP = "kubus://watermark/request/water_mark_bitmap";
        public static final
        String WATER_MARK_MARGIN_TOP = "kubus://watermark/request/water_mark_margin_top";
        public static final
        String WATER_MARK_MARGIN_RIGHT = "kubus://watermark/request/water_mark_margin_right";

        /**
         * Eight function-group notifications follow; with the two danmaku panel keys above,
         * FUNCTION_PREFIX begins ten keys.
         */
        public static final
        String FUNC_HIDE = "kubus://function/notification/func_hide";
        public static final
        String FUNC_SHOW = "kubus://function/notification/func_show";
        public static final
        String FUNC_SHOW_VISIBLE_CHANGED = "kubus://function/notification/func_show_visible_changed";
        public static final
        String CHANGE_QUALITY_SHOW = "kubus://function/notification/change_quality_show";
        public static final
        String CHANGE_LANGUAGE_SHOW = "kubus://function/notification/change_language_show";
        public static final
        String SERIES_SHOW = "kubus://function/notification/series_show";
        public static final
        String COLLECTION_SHOW = "kubus://function/notification/collection_show";
        public static final
        String RELATED_SHOW = "kubus://function/notification/related_show";

    }

    /**
     * Adds nothing to StateFlags; FLAG_1 to FLAG_4 are reachable through it, e.g.
     * KubusKeys.StateFlagsHolder.FLAG_2 is 2.
     */
    public static class StateFlagsHolder implements StateFlags {
    }

    /**
     * Values are mostly snake_case, but CURRENT_POSITION is currentPosition and ON_IS_INITIAL is
     * onIsInitial, so use the constants rather than rebuilding a key from its name.
     */
    public static class ExtraKeys {
        public static final String IS_GESTURE = "is_gesture";
        public static final String HIDE = "hide";
        public static final String AD_STATE = "ad_state";
        public static final String TYPE = "type";
        public static final String VISIBLE = "visible";
        public static final String IS_NO_AD = "is_no_ad";
        public static final String CONFIG = "config";
        public static final String PLUGIN = "plugin";
        public static final String METHOD = "method";
        public static final String PARAM = "param";
        public static final String LANGUAGE_CODE = "language_code";
        public static final String LANGUAGE_NAME = "language_name";
        public static final String QUALITY_NAME = "quality_name";
        public static final String QUALITY_MODE = "quality_mode";
        public static final String FROM_QUALITY = "from_quality";
        public static final String TO_QUALITY = "to_quality";
        public static final String IS_EMBEDDED_STREAM_AD = "is_embedded_stream_ad";
        public static final String VIEW_VISIBILITY = "view_visibility";
        public static final String VIEW_ENABLE = "view_enable";
        public static final String DANMAKU_ACTIVITY_STATUS = "danmaku_activity_status";
        public static final String DANMAKU_ACTIVITY_CONTENT = "danmaku_activity_content";
        public static final String KEY_CODE = "key_code";

        public static final String KEY_EVENT = "key_event";

        public static final String NAME = "name";
        public static final String FLAG = "flag";
        public static final String MEDIA_PLAYER = "media_player";
        public static final String WHAT = "what";
        public static final String ARG1 = "arg1";
        public static final String ARG2 = "arg2";
        public static final String TIME = "time";
        public static final String EXTRA = "extra";
        public static final String MSG = "msg";
        public static final String OBJECT = "object";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";
        public static final String PERCENT = "percent";
        public static final String INDEX = "index";
        public static final String IP = "ip";
        public static final String BUFFER = "buffer";
        public static final String CURRENT_POSITION = "currentPosition";

        public static final String PLAY_VIDEO_INFO = "play_video_info";
        public static final String VIDEO_URL_INFO = "video_url_info";

        public static final String GO_PLAY_EXCEPTION = "go_play_exception";


        public static final String COUNT = "count";
        public static final String ON_IS_INITIAL = "onIsInitial";
        public static final String RESULT = "result";

        public static final String VALUE = "value";
        public static final String URI = "uri";
        public static final String VIDEO = "video";

        public static final String PROGRESS = "progress";
        public static final String FROM_USER = "from_user";

    }

    /**
     * Four manager names whose values are the constant names in lower case.
     */
    public static class ManagerNames {
        public static final String VIDEO_QUALITY_MANAGER = "video_quality_manager";

        public static final String PLAYER_3G_MANAGER = "player_3g_manager";

        public static final String DOWNLOAD_MANAGER = "download_manager";
        public static final String USER_OPERATION_MANAGER = "user_operation_manager";
    }

    /**
     * Three int codes equal to their suffixes: 0, 1 and 2.
     */
    public static class StatusCodes {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
    }

    /**
     * Declares no members; whatever is reachable through it comes from ModuleNames.
     */
    public static class NoOpListener implements ModuleNames {
    }

    /**
     * Declares no members of its own; static members of PlayerLayerTags are reachable through it.
     */
    public static class EmptyPlayerEvents extends PlayerLayerTags {
    }
}
