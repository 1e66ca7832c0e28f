/*
 * Projects the player's current video to a DLNA client and keeps the player UI in step with that
 * projection. startProjection fetches a fresh stream description through a ProjectionLoader, and
 * projectionCallback then picks a definition and a URL and submits a projection request to the
 * DLNA proj service. A ProjListener registered in the constructor and removed in release turns
 * projection events into presenter calls, and on playback completion it cancels the local player.
 * Shared fields tie the steps together: lastDefinition carries the chosen clarity across
 * projections, savedClient remembers the device of the last started projection so processNewVideo
 * can re-project the next video, and startFromZero is set only around synchronous startProjection
 * calls.
 */
package com.youku.player2.plugin.dlna;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.youku.kubus.Event;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.EventBusRequests;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.res.R;
import com.youku.player2.videoinfo.VideoInfoHelper;
import com.youku.playerservice.PlayParams;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.data.StreamInfo;
import com.youku.playerservice.event.PlayEvent;
import com.youku.playerservice.util.ClarityUtil;
import com.youku.playerservice.util.StreamUtils;
import com.youku.upsplayer.error.UpsError;
import com.youku.upsplayer.module.Stream;
import com.yunos.tvhelper.ui.app.dialog.AppDlg;
import com.yunos.tvhelper.ui.app.dialog.DlgDef;
import com.yunos.tvhelper.ui.app.uielem.nowbar.Nowbar;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.youku.multiscreen.YkMultiscreenEntry;

import java.util.ArrayList;
import java.util.List;

public class DlnaOperator {

    /**
     * True only while the constructor registers dlnaListener, so an onStart delivered
     * synchronously by addListener neither closes the panel nor overwrites savedClient.
     */
    private boolean initializing = false;

    /**
     * Copies context, player and activity out of playerContext, then registers dlnaListener;
     * release is the counterpart that removes it.
     */
    public DlnaOperator(PlayerContext playerContext, ProjectionContract.ProjectionPresenter presenter) {
        LogEx.info(TAG, "youku_player_0402");
        context = playerContext.getContext();
        playerWrapper = playerContext.getPlayer();
        this.playerContext = playerContext;
        activity = playerContext.getActivity();
        uiCallback = presenter;
        initializing = true;
        DlnaApi.getBiz().getProj().addListener(dlnaListener);
        initializing = false;
    }

    /**
     * Read by isFromNowbar and hideNowbar, which both do nothing while it is null.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    private String getLogTag() {
        return LogEx.tag(this);
    }

    public static final String TAG = "DlnaOpreater";

    /**
     * True only when there is a current item and its isCachedOrOnlineFlag is false.
     */
    public boolean canProject() {
        return (playerWrapper != null && playerWrapper.getCurrentItem() != null && !playerWrapper.getCurrentItem().isCachedOrOnlineFlag());
    }

    /**
     * After this, activity and playerContext are null, so startProjection returns early and
     * hideNowbar does nothing.
     */
    public void release() {
        DlnaApi.getBiz().getProj().removeListener(dlnaListener);
        activity = null;
        playerContext = null;
        LogEx.error(TAG, "release:");
    }

    public void initMultiscreen() {
        LogEx.debug(getLogTag(), "hit");
        if (context != null) {
            YkMultiscreenEntry.init(context.getApplicationContext());
        }
    }

    /**
     * Acts only while a projection is running. lastDefinition is set before restarting so that
     * resolveDefinition, reached from projectionCallback, prefers the new clarity. The restart
     * reuses the client of the current request, and the local selected quality is updated as well.
     */
    public void switchDefinition(int streamType) {
        if (DlnaApi.getBiz().getProj().getProjStat() != DlnaPublic.DlnaProjStat.IDLE) {
            lastDefinition = ClarityUtil.getClarityName(streamType);
            Client client = DlnaApi.getBiz().getProj().getRequest().client;
            if (client != null) {
                startProjection(client);
            }
            applyDefinition(streamType);
        }
    }

    private void applyDefinition(int streamType) {
        if (playerWrapper != null && playerWrapper.getCurrentItem() != null)
            playerWrapper.getCurrentItem().setSelectedQuality(streamType);
    }

    /**
     * Posts the jump-to-pay request on the player's event bus; needs a non-null playerContext.
     */
    private void requestVipPay() {
        Event requestEvent = new Event("kubus://player/request/request_jump_vip_pay");
        playerContext.getEventBus().post(requestEvent);
    }

    private Intent intent;

    /**
     * Clarity name to project with; empty means none chosen. Set by switchDefinition and
     * resolveDefinition, cleared on a STOP_REQ exit.
     */
    private String lastDefinition = "";
    /**
     * When true, a non-mp4 startProjection starts at position 0 instead of the current play
     * position.
     */
    private boolean startFromZero = false;
    /**
     * Client of the last projection that reached onStart; playNewVideo uses it once and then
     * clears it.
     */
    private Client savedClient = null;

    private Player playerWrapper;
    private PlayerContext playerContext;
    private Context context;

    private ProjectionContract.ProjectionPresenter uiCallback;

    private Activity activity;

    /**
     * DRM notice dialog shown by startProjection for offline videos.
     */
    private AppDlg dlg;

    /**
     * Maps the current item's selected quality to a clarity name and returns its position in
     * definitonList. For example, if that name equals the second entry, the result is 1. Returns
     * -1 for a null or empty list, a null item, or no match.
     */
    private int findDefinitionIndex(List<String> definitonList, PlayerVideoInfo playerVideoInfo, boolean isFreeVideo, boolean isCurrentVipTs) {
        int currentIndex = -1;
        if (definitonList != null && playerVideoInfo != null && definitonList.size() != 0) {
            String targetDefinition;
            if (playerVideoInfo != null) {
                targetDefinition = ClarityUtil.getClarityName(playerVideoInfo.getSelectedQuality());
            } else {
                targetDefinition = ClarityUtil.getClarityName(2);
            }
            for (int i = 0; i < definitonList.size(); i++) {
                if (definitonList.get(i).equals(targetDefinition)) {
                    currentIndex = i;
                    break;
                }
            }
            return currentIndex;
        }
        return -1;
    }

    /**
     * Starts from the localized "auto" label and replaces it with the list entry that matches the
     * selected quality. Needs context and playerContext to be non-null.
     */
    private String getCurrentDefinition() {
        String currentDefinition = context.getString(R.string.dlna_definition_auto);
        PlayerVideoInfo playerVideoInfo = playerContext.getPlayer().getCurrentItem();
        List<String> definitonList = ClarityUtil.getClarityList(getVideoInfo().getVideoData());
        if (definitonList != null) {
            int currentIndex = findDefinitionIndex(definitonList, playerVideoInfo, true, false);
            if (currentIndex >= 0 && currentIndex < definitonList.size()) {
                currentDefinition = definitonList.get(currentIndex);
            } else {
                LogEx.info("", " definitonList currentIndex error");
            }
        }
        return currentDefinition;
    }

    /**
     * Reads the boolean extra "from_nowbar", which defaults to false.
     */
    private boolean isFromNowbar() {
        return intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("from_nowbar", false);
    }


    /**
     * Receives the fetched stream info, or null on failure, together with the start position, mp4
     * flag and client passed through unchanged.
     */
    public interface StreamCallback  {
        void onStreamReady(final VideoInfoHelper streamInfo, final int startPos, final boolean useMp4, final Client client);
    }

    /**
     * The mp4 variant adds source "tp" to the request. The language comes from the helper's tag
     * for cached data, otherwise from the current language code. onFailed reports null, while
     * onDrmError calls nothing, so that path ends without a projection.
     */
    private void fetchStreamUrl(String vid, final int startPos, final boolean useMp4,
                                final Client client, final StreamCallback callback) {
        PlayParams playParams;
        if (useMp4)
            playParams = new PlayParams().setVideoId(vid).setLegacyCache(true).setSource("tp");
        else
            playParams = new PlayParams().setVideoId(vid).setLegacyCache(true);
        VideoInfoHelper videoInfo = getVideoInfo();
        if (videoInfo.getVideoData().isUseCache()) {
            playParams.setLanguage(videoInfo.getTag());
        } else {
            playParams.setLanguage(videoInfo.getVideoData().getCurrentLanguageCode());
        }
        new ProjectionLoader(context
                , playerContext.getPlayerConfig(), null).load(playParams, new PlayRequest.Callback() {
            @Override
            public void onSuccess(PlayerVideoInfo data) {
                VideoInfoHelper streamInfo = new VideoInfoHelper(data);
                callback.onStreamReady(streamInfo, startPos, useMp4, client);
            }

            @Override
            public void onFailed(PlayEvent event) {
                callback.onStreamReady(null, startPos, useMp4, client);
            }

            @Override
            public void onDrmError(UpsError upsError) {
            }
        });
    }

    /**
     * Turns a stream index into the mp4 stream_type name that findMp4Url matches against. For
     * example, 4 gives "mp4hd3". Values not listed, including -1, fall back to "mp4hd", the same
     * as 1.
     */
    public String getDefinitionName(int apiDefinitionType) {
        String definition = "mp4hd";
        if (apiDefinitionType == 4) {
            definition = "mp4hd3";
        } else if (apiDefinitionType == 0) {
            definition = "mp4hd2";
        } else if (apiDefinitionType == 1) {
            definition = "mp4hd";
        } else if (apiDefinitionType == 2) {
            definition = "flvhd";
        } else if (apiDefinitionType == 5) {
            definition = "3gphd";
        }
        return definition;
    }

    /**
     * Returns the first type the current item has, checked in the order 4, 0, 1; otherwise 2,
     * without checking it. Needs a current item.
     */
    private int getDefaultDefinition() {
        if (playerWrapper.getCurrentItem().hasStreamOfType(4)) {
            return 4;
        } else if (playerWrapper.getCurrentItem().hasStreamOfType(0)) {
            return 0;
        } else if (playerWrapper.getCurrentItem().hasStreamOfType(1)) {
            return 1;
        } else {
            return 2;
        }
    }

    public void startProjection(final Client client) {
        if (client == null || playerWrapper == null || playerWrapper.getCurrentItem() == null || playerContext == null) {
            LogEx.error(TAG, "client ,mediaPlayerDelegat  ,videoUrlInfo is null");
            return;
        }
        VideoInfoHelper videoInfo = getVideoInfo();
        // Offline videos are not projected: a DRM notice dialog is shown and the panel is
        // dismissed instead.
        if (videoInfo != null && videoInfo.getVideoData().isOffline() && context != null) {// DRM
            dlg = new AppDlg();
            dlg.setCaller(activity);
            dlg.prepare();
            dlg.dlgView().setTitle(context.getString(R.string.dlna_drm_title))
                    .setMsg(R.string.dlna_drm_content)
                    .btns()
                    .reset()
                    .setBtn(DlgDef.DlgBtnId.POSITIVE, context.getString(R.string.dlna_ok), null);
            dlg.showAsPopup();
            uiCallback.onPanelDismissed();
        } else if (videoInfo != null) {
            // Clients that getClientOps().isValid accepts get an mp4 request at the current play
            // position, whatever startFromZero says.
            if (DlnaApi.getBiz().getClientOps().isValid(client)) {
                LogEx.info(TAG, "get mp4 videourl info");
                fetchStreamUrl(videoInfo.getVideoData().getVid(), videoInfo.getVideoData().getPlayPosition(), true, client, projectionCallback);
            } else {
                // startFromZero is read here, before the asynchronous fetch, which is why callers
                // may reset it right after this call returns.
                int startpos = 0;
                if (!startFromZero) {
                    startpos = videoInfo.getVideoData().getPlayPosition();
                    LogEx.info(TAG, "startPos" + startpos);
                }
                LogEx.info("", "startProjectionDevice use ups request");
                fetchStreamUrl(videoInfo.getVideoData().getVid(), startpos, false, client, projectionCallback);
            }

        }
    }

    /**
     * Returns getIndex() of the first stream whose definition equals streamType, or -1 when none
     * matches.
     */
    public static int findStreamIndex(PlayerVideoInfo videoData, String streamType) {
        List<StreamInfo> streams = StreamUtils.getStreams(videoData);
        for (StreamInfo streamInfo : streams) {
            if (streamInfo.getDefinition().equals(streamType)) {
                return streamInfo.getIndex();
            }
        }
        return -1;
    }

    /**
     * Finishes startProjection once the stream fetch completes: it resolves a definition and an
     * index, picks a URL, and submits the projection request.
     */
    StreamCallback projectionCallback = new StreamCallback() {
        @Override
        public void onStreamReady(final VideoInfoHelper streamInfo, final int startPos,
                                  final boolean useMp4, final Client client) {
            // A failed fetch arrives here with a null streamInfo and ends quietly.
            if (streamInfo == null || client == null) {
                return;
            }
            final String streamType = resolveDefinition(streamInfo);
            int streamIndex = findStreamIndex(streamInfo.getVideoData(), streamType);
            if (streamIndex == -1) { // 当前清晰度没有
                streamIndex = playerWrapper.getCurrentItem().getSelectedQuality();
            } else if (streamIndex == 99) {
                streamIndex = getDefaultDefinition();
            }
            String localUrl = null;
            if (useMp4) {
                String mp4Definition = getDefinitionName(streamIndex);
                localUrl = findMp4Url(streamInfo, null, mp4Definition);
                // When no mp4 URL is found and the item uses cache, a non-mp4 fetch is issued and
                // this callback runs again with useMp4 false, starting from the fetched play
                // position instead of startPos.
                if (!StringUtils2.isNotEmpty(localUrl) && playerWrapper != null && playerWrapper.getCurrentItem() != null && playerWrapper.getCurrentItem().isUseCache()) {
                    fetchStreamUrl(streamInfo.getVideoData().getVid(), streamInfo.getVideoData().getPlayPosition(), false, client, projectionCallback);
                    return;
                } else if (playerWrapper != null && playerWrapper.getCurrentItem() != null && !StringUtils2.isNotEmpty(localUrl)) {
                    LogEx.info(TAG, "ups get mp4 fail use m3u8");
                    localUrl = getVideoInfo().getStreamUrl(streamIndex);
                }
            } else {
                localUrl = streamInfo.getStreamUrl(streamIndex);
            }
            if (StringUtils2.isNotEmpty(localUrl) && localUrl.startsWith("http://")) {
                int duration = streamInfo.getVideoData().getDuration();
                // The vid is sent as the request title and the definition as its tag; playNewVideo
                // and changeProjectionMode read these back to recognise the video and restore the
                // definition.
                String title = streamInfo.getVideoData().getVid();
                DlnaPublic.DlnaProjRequest req = new DlnaPublic.DlnaProjRequestBuilder()
                    .setClient(client)
                    .setUrl(localUrl)
                    .setDeviceName(streamInfo.getVideoData().getTitle())
                    .setMode(DlnaPublic.DlnaProjMode.NORMAL_2)
                    .setTitle(title)
                    .setDuration(duration)
                    .setStartPos(startPos)
                    .setTag(streamType)
                    .build();
                DlnaApi.getBiz().getProj().startProjection(req);
            } else {
                LogEx.error(TAG, "invalid proj url");
            }
        }
    };

    /**
     * With lastDefinition empty, the current definition is recorded and returned. With
     * lastDefinition present in this video's clarity list, it wins and the local selected quality
     * is set to its stream index. If it is not present, it is overwritten by the current
     * definition.
     */
    private String resolveDefinition(VideoInfoHelper ups) {
        String definition = getCurrentDefinition();
        LogEx.info("", " getCurrentDefinition:" + definition + " mLastDefinition:" + lastDefinition);
        if (StringUtils2.isNotEmpty(lastDefinition)) {
            List<String> definitions = ClarityUtil.getClarityList(ups.getVideoData());
            if (definitions != null && definitions.contains(lastDefinition)) {
                definition = lastDefinition;
                int index = findStreamIndex(ups.getVideoData(), definition);
                if (playerWrapper != null && playerWrapper.getCurrentItem() != null) {
                    playerWrapper.getCurrentItem().setSelectedQuality(index);
                }
            } else {
                lastDefinition = definition;
            }
        } else {
            lastDefinition = definition;
        }
        return definition;
    }

    /**
     * Synchronous event-bus request for the player's current video info; needs a non-null
     * playerContext.
     */
    private VideoInfoHelper getVideoInfo() {
        Event requestEvent = new Event("kubus://player/request/getyouku_video_info");
        return (VideoInfoHelper) EventBusRequests.request2(playerContext, requestEvent);
    }


    /**
     * Keeps streams whose stream_ext type is "mp4", ignoring case, and whose one_seg_flag is
     * non-zero. Among them it prefers one whose lowercased audio_lang equals matchLang (a null
     * matchLang becomes "default") and whose stream_type equals matchDefinition, otherwise the
     * first. It returns that stream's first segment cdn_url, or an empty string when no stream
     * qualifies.
     */
    public String findMp4Url(VideoInfoHelper videoInfo, String matchLang, String matchDefinition) {
        String mp4Url = "";
        if (videoInfo.getVideoData().getVideoInfo() == null || videoInfo.getVideoData().getVideoInfo().getStream() == null || videoInfo.getVideoData().getVideoInfo().getStream().length == 0) {
            return mp4Url;
        }
        if (matchLang == null) {
            matchLang = "default";
        }
        ArrayList<Stream> streams = new ArrayList<Stream>();
        for (Stream stream : videoInfo.getVideoData().getVideoInfo().getStream()) {
            if (stream.stream_ext != null && StringUtils2.isNotEmpty(stream.stream_ext.type) && stream.stream_ext.one_seg_flag != 0 && stream.stream_ext.type.toLowerCase().equals("mp4")) {
                streams.add(stream);
            }
        }
        if (streams.size() != 0) {
            Stream tempStream = streams.get(0);
            for (Stream stream : streams) {
                if (StringUtils2.isNotEmpty(stream.audio_lang) && StringUtils2.isNotEmpty(stream.stream_type) && stream.audio_lang.toLowerCase().equals(matchLang)
                        && stream.stream_type.toLowerCase().equals(matchDefinition)) {
                    tempStream = stream;
                    break;
                }
            }
            return tempStream.segs[0].cdn_url;
        }
        return mp4Url;
    }


    /**
     * Force-hides the nowbar only when the intent carries extras, an activity is held and a nowbar
     * exists for it.
     */
    private void hideNowbar() {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (Nowbar.haveInst() && Nowbar.getInst().haveNowbar(activity)) {
            Nowbar.getInst().setForceHide(activity, true);
        }
    }

    DlnaPublic.ProjListener dlnaListener = new DlnaPublic.ProjListener() {
        @Override
        public void onStart() {
            // Skipped during construction. Otherwise it closes the panel, remembers the projecting
            // client for the next video and hides the nowbar.
            if (!initializing) {
                uiCallback.onPanelClosed();
                savedClient = DlnaApi.getBiz().getProj().getRequest().client;
                hideNowbar();
            }
        }

        @Override
        public void onProgress(int progress) {
            LogEx.info(TAG, "onProjReqResult :" + progress);
            // a start the TV refused ends the session with no onExit: leave DLNA mode here
            if (DlnaApi.getBiz().getProj().getProjStat() == DlnaPublic.DlnaProjStat.IDLE) {
                uiCallback.onPanelDismissed();
            }
        }

        @Override
        public void onAttrChanged(DlnaPublic.DlnaPlayerAttr attr) {
            // A PROGRESS change pushes the remote position to the presenter; a STAT change calls
            // onDestroy while the remote player is PLAYING and onResume in every other state.
            if (attr == DlnaPublic.DlnaPlayerAttr.PROGRESS) {
                int progress = DlnaApi.getBiz().getProj().getPosition();
                uiCallback.updateProgress(progress, 0);
            } else if (attr == DlnaPublic.DlnaPlayerAttr.STAT) {
                if (DlnaApi.getBiz().getProj().getPlayerStat() == DlnaPublic.DlnaPlayerStat.PLAYING) {
                    uiCallback.onDestroy();
                } else {
                    uiCallback.onResume();
                }
            }
        }

        @Override
        public void onExit(DlnaPublic.DlnaProjExitReason DlnaProjExitReason) {
            LogEx.info(TAG, "onProjExit " + DlnaProjExitReason + " mNeedRetry" + DlnaProjExitReason.mNeedRetry);
            // The panel stays up when a retry is pending, when a new request replaces this one,
            // when playback completed, or when the listener was unregistered; every other exit
            // dismisses it.
            if (!DlnaProjExitReason.mNeedRetry && DlnaProjExitReason != DlnaPublic.DlnaProjExitReason.NEW_REQ
                    && DlnaProjExitReason != DlnaPublic.DlnaProjExitReason.PLAYER_COMPLETE && DlnaProjExitReason != DlnaPublic.DlnaProjExitReason.UNREGISTER_LISTENER) {
                uiCallback.onPanelDismissed();
            }
            // Completion cancels the local player through processNextProjection.
            if (DlnaProjExitReason == DlnaPublic.DlnaProjExitReason.PLAYER_COMPLETE) {
                LogEx.debug("", "go to processNext Projection");
                processNextProjection();
            }
            // A user stop forgets the chosen clarity, so the next projection starts from the
            // player's current definition.
            if (DlnaProjExitReason == DlnaPublic.DlnaProjExitReason.STOP_REQ) {
                lastDefinition = "";
            }
        }
    };

    /**
     * Cancels the local player when the remote playback completes; does nothing without a player.
     */
    private void processNextProjection() {
        if (playerWrapper != null) {
            LogEx.info("", "processNextProjection onComplete");
            playerWrapper.cancel();
        }
    }

    public void onDestroy() {
    }

    /**
     * In DLNA mode, local playback is stopped and the new video is projected; otherwise only the
     * projection state is checked through changeProjectionMode.
     */
    public void processNewVideo() {
        LogEx.error("", "cdw0108 processNewVideo");
        if (ModeManager.isDlna(playerContext)) {
            LogEx.debug("", "cdw0108 playNewViewo");
            playerWrapper.stop();
            playNewVideo(getVideoInfo());
        } else {
            LogEx.error("", "cdw0108 checkChangeDlnaModel");
            changeProjectionMode(getVideoInfo());
        }
    }

    private void playNewVideo(final VideoInfoHelper ups) {
        LogEx.info(getLogTag(), "cdw0108 playNewVideo enter");
        // If the running projection already carries this vid as its title, nothing is restarted.
        if (DlnaApi.getBiz().getProj().getProjStat() != DlnaPublic.DlnaProjStat.IDLE && ups != null
                && ups.getVideoData().getVid().equals(DlnaApi.getBiz().getProj().getRequest().title)) {
            LogEx.info(getLogTag(), "cdw0108 playNewVideo on same");
        } else if (savedClient != null) {
            // savedClient is consumed so it serves only one video, and startFromZero is raised
            // only for the duration of the synchronous startProjection call.
            final Client client = savedClient;
            savedClient = null;
            startFromZero = true;
            LogEx.info(getLogTag(), "startprojection  by save last device ");
            startProjection(client);
            startFromZero = false;
        } else {
            // Without a saved client, the client of a still-running request is reused, again
            // starting from zero.
            if (DlnaApi.getBiz().getProj().getProjStat() != DlnaPublic.DlnaProjStat.IDLE) {
                final Client client = DlnaApi.getBiz().getProj().getRequest().client;
                startFromZero = true;
                startProjection(client);
                startFromZero = false;
                LogEx.info(getLogTag(), "startprojection  by dlanapi get last dev:");
            }
            // If no projection is running at this point, the panel is dismissed.
            if (DlnaApi.getBiz().getProj().getProjStat() == DlnaPublic.DlnaProjStat.IDLE) {
                uiCallback.onPanelDismissed();
            }
        }
    }

    /**
     * Acts only for intents marked from_nowbar, with a non-empty vid, and while a projection is
     * running. If the projected title equals this vid, the panel is closed and the nowbar is
     * hidden. In every case the local selected quality is set from the request tag when that
     * definition is found.
     */
    public void changeProjectionMode(VideoInfoHelper ups) {
        if (!isFromNowbar()) {
            LogEx.debug("DlnaOpreater", "checkChangeDlnaModel not from nowbar ,not need to change projection mode");
            return;
        }
        if (ups == null || !StringUtils2.isNotEmpty(ups.getVideoData().getVid())) {
            LogEx.debug("DlnaOpreater", "checkChangeDlnaModel invalid params");
            return;
        }
        if (DlnaApi.getBiz().getProj().getProjStat() != DlnaPublic.DlnaProjStat.IDLE) {
            String currentTitle = DlnaApi.getBiz().getProj().getRequest().title;
            if (StringUtils2.isNotEmpty(currentTitle) && currentTitle.equals(ups.getVideoData().getVid())) {
                uiCallback.onPanelClosed();
                if (playerContext != null && Nowbar.getInst().haveNowbar(playerContext.getActivity())) {
                    Nowbar.getInst().setForceHide(playerContext.getActivity(), true);
                }
            }
            String streamType = DlnaApi.getBiz().getProj().getRequest().tag;
            int index = findStreamIndex(ups.getVideoData(), streamType);
            if (index != -1) {
                applyDefinition(index);
            }
        }
    }

    public void seekProjection(int position) {
        // Seeks are ignored while no projection is running.
        if (DlnaApi.getBiz().getProj().getProjStat() != DlnaPublic.DlnaProjStat.IDLE) {
            DlnaApi.getBiz().getProj().seekTo(position);
        }
    }

    /**
     * Forwards resume without checking the projection state.
     */
    public void resumeProjection() {
        DlnaApi.getBiz().getProj().resume();
    }

    public void pauseProjection() {
        // the panel's exit ends the projection with stop()
        DlnaApi.getBiz().getProj().pause();
    }

}
