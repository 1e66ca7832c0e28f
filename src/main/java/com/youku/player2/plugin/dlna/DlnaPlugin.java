/*
 * Handles casting playback to a TV device. Device-list changes post a sticky tip event; a request
 * to show the picker opens either the device picker or, for offline items, a DRM notice. A picked
 * or requested device is handed to the DlnaOperator to start projection. Panel callbacks switch
 * dlnaMode on or off and post it as a sticky event. While in that mode, ads are skipped on new
 * requests and local volume changes are mirrored to the TV. Seek, quality, play or pause, and
 * volume keys are forwarded to the projection, and progress from the TV is written back to the
 * local item and reposted on the bus.
 */
package com.youku.player2.plugin.dlna;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.EventBusRequests;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.res.R;
import com.youku.player.log.PlayerLog;
import com.youku.player2.videoinfo.VideoInfoHelper;
import com.youku.playerservice.PlayParams;
import com.youku.playerservice.Player;
import com.youku.playerservice.util.ClarityUtil;
import com.yunos.tvhelper.ui.app.dialog.AppDlg;
import com.yunos.tvhelper.ui.app.dialog.DlgDef;
import com.yunos.tvhelper.ui.app.popup.PopupDef;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.activities.DevpickerActivity;
import com.yunos.tvhelper.ui.bridge.projtip.ProjTipUtil;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.youku.multiscreen.YkMultiscreenEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter for its own control panel: the panel calls back into the
 * ProjectionPresenter methods below.
 */
public class DlnaPlugin extends AbsPlugin implements ProjectionContract.ProjectionPresenter {
    private static final String TAG = DlnaPlugin.class.getSimpleName();

    private Activity activity; //当前上下文对象
    private DlnaOperator dlnaManager; //互动投屏控制管理
    private Player player; //提供对底层播放器的接口访问核心类
    private DlnaControlPanelView dlnaPanel; //播放器播放控制面板View


    /**
     * Boxed, because it is posted as event data; it is set only by the panel closed and dismissed
     * callbacks.
     */
    private Boolean dlnaMode = false; //互动投屏标记位

    public DlnaPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);

        // The panel is bound to this plugin before any event can reach it, so its callbacks always
        // find a presenter.
        dlnaPanel = new DlnaControlPanelView(playerContext, playerContext.getLayerManager(), mLayerId);
        dlnaPanel.bindPresenter(this);
        mAttachToParent = true;

        this.activity = playerContext.getActivity();
        // The player is read from the context only once, here.
        this.player = playerContext.getPlayer();
        playerContext.getEventBus().register(this); //注册

        //initialization DLNA service
        YkMultiscreenEntry.init(mContext);

        dlnaManager = new DlnaOperator(mPlayerContext, this);
        registerDlnaListener(); //接收设备发现事件
    }

    private String getLogTag() {
        return LogEx.tag(this);
    }

    //获取系统音频服务
    private AudioManager audioManager = null;

    /**
     * Created on first use and cached. A MODE_INVALID mode is reset to MODE_NORMAL once, when the
     * manager is first fetched.
     */
    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getPlayerContext().getContext().getSystemService(Context.AUDIO_SERVICE);
            //模式无效时重置为正常模式
            if (audioManager.getMode() == AudioManager.MODE_INVALID) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
        return audioManager;
    }

    //投屏时将本地音量同步到电视端
    @Subscribe(eventType = "kubus://gesture/notification/on_gesture_scroll", priority = 1, threadMode = ThreadMode.POSTING)
    public void onVolumeScroll(Event event) {
        if (dlnaMode) {
            Map map = (Map) event.data;
            // Only a "what" value of 3 mirrors the volume; other gesture scrolls are ignored.
            int key = (int) map.get("what");
            if (key == 3) {
                int curVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                LogEx.d("", "curVolume:" + curVolume + " maxVolume:" + maxVolume);
                if (maxVolume > 0) {
                    // Converts the stream volume into a percentage with integer math; for example,
                    // 7 of a maximum of 15 gives 700 / 15 = 46. The maxVolume check avoids
                    // dividing by zero.
                    DlnaApi.getBiz().getProj().setVolume(curVolume * 100 / maxVolume);
                }
            }
        }
    }

    @Subscribe(eventType = "kubus://dlna/notification/request_dlna_projection", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaProjection(Event event){
        // The event data is the target device, which is passed straight to the operator.
        Client client = (Client) event.data;
        connectDevice(client);
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        PlayParams playParams = (PlayParams) map.get("play_video_info");

        if(dlnaMode){
            PlayerLog.debug(TAG, "dlna连播去广告");
            // This changes the PlayParams object carried by the event, so later handlers of the
            // same request see skipAd set.
            playParams.skipAd = true;
        }

    }
     /**********************************************************弹出框处理 **********************************************************************/
    @Subscribe(eventType = "kubus://dlna/notification/request_dlna_show_small", priority = 1, threadMode = ThreadMode.POSTING)
    public void dlnaShowSmall(Event event) {
        if (dlnaManager != null) {
            // An offline current item gets the DRM notice instead of the device picker; with no
            // player or no item, the picker opens.
            boolean isDrm = (player != null && player.getCurrentItem() != null && player.getCurrentItem().isOffline());
            if (isDrm) {
                showDrmDialog();
            } else {
                openDevPicker();
            }
        }
    }

     /**********************************************************弹出框处理 **********************************************************************/

    @Subscribe(eventType = "kubus://dlna/notification/on_change_dlna_quality", priority = 1, threadMode = ThreadMode.POSTING)
    public void dlnaChangeQuality(Event event) {
        Integer value = (Integer) event.data;
        // The Integer from the event is passed on as is; null unboxes and throws.
        dlnaManager.switchDefinition(value);
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {

        //初始化投屏数据
        if (dlnaManager == null) {
            PlayerLog.verbose(TAG, "onRealVideoStart init dlna");
            //initialization DLNA service
            YkMultiscreenEntry.init(mContext);
            dlnaManager = new DlnaOperator(mPlayerContext, this);
            registerDlnaListener(); //接收设备发现事件
        }
        // The manager is refreshed with the current activity intent on every real start, and then
        // handles the new video.
        dlnaManager.setIntent(mPlayerContext.getActivity().getIntent());

        dlnaManager.processNewVideo();
    }


    /**
     * A null device from the picker starts nothing.
     */
    private UiBridgeDef.IDevpickerListener devPickerListener = new UiBridgeDef.IDevpickerListener() {
        @Override
        public void onDevPicked(@Nullable Client client) {
            if (client != null) {
                dlnaManager.startProjection(client);
            }
        }
    };

    private void openDevPicker() {
        DevpickerActivity.open(activity, devPickerListener);
    }


    // 显示DLNA Panel, 隐藏DLNA Panel
    @Override
    public void onPanelOpened() {
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    @Override
    public void onPanelClosed() {
        PlayerLog.verbose(TAG, "onShowDlnaPanel");
        // Shows the panel and pauses local playback, then sets dlnaMode and posts it sticky so
        // that late subscribers also learn the mode.
        dlnaPanel.show();

        player.pause();
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
        dlnaMode = true;
        Event dlnaModeEvent = new Event("kubus://dlna/notification/on_dlna_mode_change");
        dlnaModeEvent.data = dlnaMode;
        mPlayerContext.getEventBus().postSticky(dlnaModeEvent);
    }
    @Override
    public void onPanelDismissed() {
        PlayerLog.verbose(TAG, "onHideDlnaPanel");
        dlnaPanel.hide();

        // Leaving the mode mirrors onPanelClosed: the panel is hidden and the player resumed
        // before dlnaMode goes false and is posted sticky.
        player.releaseAll();

        // The sticky false event replaces the earlier true one for later subscribers.
        dlnaMode = false;
        Event dlnaModeEvent = new Event("kubus://dlna/notification/on_dlna_mode_change");
        dlnaModeEvent.data = dlnaMode;
        mPlayerContext.getEventBus().postSticky(dlnaModeEvent);
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    @Override
    public void connectDevice(Client client) {
        dlnaManager.startProjection(client);
    }


    @Override
    public void onDefinitionPopupDismissed() {
        mPlayerContext.getEventBus().post(new Event("kubus://dlna/notification/request_dlna_show_fullscreen"));
    }

    /**********************************************************定制投屏面板数据 **********************************************************************/
    @Override
    public void showPanel() {
        mPlayerContext.getEventBus().post(new Event("kubus://function/notification/change_quality_show"));
    }


    @Override
    public boolean canSwitchDefinition(int defIndex) {
       // The answer depends only on the current item, so it is the same for every index; it
       // requires a current item.
       return player.getCurrentItem().hasStreamTypeFour();
    }


    @Override
    public List<String> getDefinitionNames() {
        // Asks the bus for the video info synchronously (PlayerViewPlugin answers that request)
        // and derives the clarity names from its video data.
        return ClarityUtil.getClarityList(getVideoInfoHelper(getPlayerContext()).getVideoData());
    }

    @Override
    public int getDefinitionIndex() {
        // Returns the position of the current quality's name in the list. For example, with names
        // A, B, C and a current quality named B, the result is 1. A null list, an empty name or no
        // match gives -1.
        List<String> defNameList = getDefinitionNames();
        if (defNameList == null) {
            return -1;
        } else {
            List<String> clarityList = ClarityUtil.getClarityList(getVideoInfoHelper(getPlayerContext()).getVideoData());
            String defStringName = ClarityUtil.getClarityName(player.getCurrentItem().getSelectedQuality());
            if (StringUtils2.isNotEmpty(defStringName)) {
                for (int i = 0; i < defNameList.size(); i++) {
                    if (defNameList.get(i).equals(defStringName)) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }

    @Override
    public void setDefinitionIndex(int defIndex) {
        // switchDefinition takes the quality of the picked name, not its place in the list
        dlnaManager.switchDefinition(DlnaOperator.findStreamIndex(player.getCurrentItem(), getDefinitionNames().get(defIndex)));
    }

    @Override
    public void showVipTip() {

    }

    //同步投屏进度数据
    @Override
    public void updateProgress(int curent, int buffer) {
        // Keeps the local item's position in step with the TV, then rebroadcasts the position and
        // buffer under "currentPosition" and "buffer".
        if (player.getCurrentItem() != null) {
            player.getCurrentItem().setPlayPosition(curent);
        }

        Event event = new Event("kubus://player/notification/on_current_position_change");
        Map<String,Object> map = new HashMap<>();
        map.put("currentPosition",curent);
        map.put("buffer",buffer);
        event.data = map;
        mPlayerContext.getEventBus().post(event);


    }
    /**********************************************************定制投屏面板数据 **********************************************************************/

    @Override
    public void onResume() {
        mPlayerContext.getEventBus().post(new Event("kubus://player/notification/on_player_pause"));
    }

    @Override
    public void onDestroy() {
        mPlayerContext.getEventBus().post(new Event("kubus://player/notification/on_player_start"));
    }



    @Subscribe(eventType = "kubus://player/notification/on_seek_stop", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekChanged(Event event) {
        Map data = (Map) event.data;
        Integer progress = (Integer) data.get("progress");
        Boolean isGesture = (Boolean) data.get("is_gesture");
        // Only the "progress" value is forwarded to the projection; nothing is forwarded while no
        // operator exists.
        if (dlnaManager != null) {
            dlnaManager.seekProjection(progress);
        }
    }


    /**********************************************************主动暂停/播放投屏**********************************************************************/
    @Subscribe(eventType = "kubus://dlna/request/toggle_dlna_play_pause_status", priority = 1, threadMode = ThreadMode.POSTING)
    public void toggleDlnaPlayPauseStatus(Event event) {
        // Does nothing while the projection is IDLE. Otherwise PLAYING goes to pauseProjection and
        // any other player state goes to resumeProjection.
        if (DlnaApi.getBiz().getProj().getProjStat() != DlnaPublic.DlnaProjStat.IDLE) {
            // Reads the live projection and player states on each toggle rather than keeping a
            // local copy.
            if(DlnaApi.getBiz().getProj().getPlayerStat() == DlnaPublic.DlnaPlayerStat.PLAYING){
                dlnaManager.pauseProjection();
            }else {
                dlnaManager.resumeProjection();
            }
        }
    }
    /**********************************************************主动暂停/播放投屏**********************************************************************/



    /*****************************************  控制电视端的音量*****************************************/
    @Subscribe(eventType = "kubus://activity/notification/on_activity_key_down", priority = 45, threadMode = ThreadMode.POSTING)
    public void onKeyDown(Event event) {
        Map map = (Map) event.data;
        if (map != null) {
            // When the key was used for the TV volume, the event is handed to the bus's release
            // call.
            if (dispatchVolumeKey((Integer) map.get("key_code"), (KeyEvent) map.get("key_event"))) {
                mPlayerContext.getEventBus().release(event);
            }
        }
    }

    private boolean dispatchVolumeKey(int keyCode, KeyEvent event) {

        // Stays false unless an operator exists, the key is volume up or down, and the projection
        // is not IDLE; otherwise the key goes on to other handlers.
        boolean consume = false;

        if(dlnaManager != null ){
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    PlayerLog.debug(TAG, "onVolumeUp");
                    if (DlnaApi.getBiz().getProj().getProjStat() != DlnaPublic.DlnaProjStat.IDLE) {
                        dlnaPanel.volumeUp();
                        consume = true;
                    }

                    break;

                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    PlayerLog.debug(TAG, "onVolumeDown");
                    if (DlnaApi.getBiz().getProj().getProjStat() != DlnaPublic.DlnaProjStat.IDLE) {
                        dlnaPanel.volumeDown();
                        consume = true;
                    }
                    break;
            }
        }
        return consume;

    }
    /*****************************************  屏幕改变的时候需要关闭电视端的清晰度选择框*****************************************/
    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event){
        Integer newMode = (Integer) event.data;
        // Modes 1 and 2 close the panel's definition list; any other mode leaves it open.
        switch (newMode) {
            case 1:
            case 2:
                dlnaPanel.dismissDefinitions();
                break;
        }
    }
    /**********************************************************本地进行一些状态的重置**********************************************************************/
    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event) {
        release2();
    }

    /**
     * The operator is released and the device listener removed, but dlnaManager keeps its
     * reference.
     */
    private void release2() {
        if (dlnaManager != null) {
            dlnaManager.release();
            DlnaApi.getBiz().getDevs().removeListener(dlnaDevsListener);
        }
    }
    /**********************************************************本地进行一些状态的重置**********************************************************************/


    /**********************************************************处理设备发现事件**********************************************************************/
    private void registerDlnaListener() {
        // Removing first means that calling this from both the constructor and onRealVideoStart
        // leaves a single registration.
        DlnaApi.getBiz().getDevs().removeListener(dlnaDevsListener);
        DlnaApi.getBiz().getDevs().addListener(dlnaDevsListener);
    }

    private DlnaPublic.Listener dlnaDevsListener = new DlnaPublic.Listener() {
        @Override
        public void onChanged() {
            onDevicesChanged();
        }
    };

    private void onDevicesChanged() {
        // Posts only when the tip utility asks for it. The data is true when the current item's
        // show kinds contain the localized dlna_kid string, and false with no item or no kinds.
        if (ProjTipUtil.isNeedNotifyTips()) {
            PlayerLog.debug(TAG, "onDevsChanged");

            String dlnaPlayableTip = mContext.getResources().getString(R.string.dlna_kid);
            boolean isDlnaKid = (player.getCurrentItem()
                    != null) && (player.getCurrentItem().getShowKinds() != null)
                    && (player.getCurrentItem().getShowKinds().contains(dlnaPlayableTip));

            Event dlnaTipEvent = new Event("kubus://dlna/notification/show_dlna_notify_tip");
            dlnaTipEvent.data = isDlnaKid;
            mPlayerContext.getEventBus().postSticky(dlnaTipEvent);


        }
    }
    /**********************************************************处理设备发现事件**********************************************************************/

    /**************************************DRM视频不支持投屏提示框 **********************************************************************/

    private AppDlg drmDialog = new AppDlg();

    /**
     * The dialog is prepared only after multiscreen init and while it is IDLE. It then shows only
     * when canShow allows it, with the DRM title and message and a single positive button.
     */
    private void showDrmDialog() {
        if (YkMultiscreenEntry.isInited()) {
            if (drmDialog != null && drmDialog.getPopupStat() == PopupDef.PopupStat.IDLE) {
                drmDialog.setCaller(mPlayerContext.getActivity());
                drmDialog.prepare();
            }
        }
        if (null == drmDialog) {
            return;
        }

        // can show
        if (drmDialog.canShow()) {
            // prepare view
            drmDialog.dlgView()
                    .setTitle(mPlayerContext.getActivity().getString(R.string.dlna_drm_title))
                    .setMsg(R.string.dlna_drm_content)
                    .btns()
                    .reset()
                    .setBtn(DlgDef.DlgBtnId.POSITIVE, mPlayerContext.getActivity().getString(R.string.dlna_ok), null);

            // show popup
            drmDialog.showAsPopup();
        }


    }
    /**************************************DRM视频不支持投屏提示框 **********************************************************************/


    public VideoInfoHelper getVideoInfoHelper(PlayerContext mPlayerContext) {
        // request2 returns the response from the bus request; it is cast to the helper that
        // PlayerViewPlugin answers with.
        return (VideoInfoHelper) EventBusRequests.request2(mPlayerContext, new Event("kubus://player/request/getyouku_video_info"));
    }
}
