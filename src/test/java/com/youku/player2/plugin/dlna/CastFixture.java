package com.youku.player2.plugin.dlna;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

import com.gardazo.phone.player.DetailPlayer;
import com.gardazo.standin.gateway.GatewayServer;
import com.youku.kubus.Event;
import com.youku.oneplayer.AbsPlayerActivity;
import com.youku.oneplayer.PlayerContext;
import com.youku.playerservice.PlayParams;
import com.youku.playerservice.PlayerImpl;
import com.yunos.tvhelper.youku.dlna.DlnaFixture;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in gateway (with UPS) and TV on loopback, the phone on Wi-Fi, and the detail screen's
 * player playing a video of the gateway's store, its plugins loaded from the player's config.
 */
class CastFixture {
    final GatewayServer gateway;
    final DlnaFixture dlna;
    final ActivityController<AbsPlayerActivity> controller;
    final AbsPlayerActivity activity;
    final DetailPlayer detailPlayer;
    final PlayerContext playerContext;

    CastFixture() throws Exception {
        gateway = GatewayServer.start(0);
        dlna = new DlnaFixture("Generic Maker");
        // a phone on Wi-Fi also lists its mobile network, disconnected
        ConnectivityManager cm = (ConnectivityManager) dlna.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        controller = Robolectric.buildActivity(AbsPlayerActivity.class).setup();
        activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        detailPlayer = new DetailPlayer(activity, container);
        playerContext = detailPlayer.getPlayerContext();
    }

    void shutdown() throws Exception {
        DlnaApi.getBiz().getProj().stop();
        controller.pause().stop().destroy();
        dlna.shutdown();
        gateway.stop();
    }

    /** Plays the video of that vid until it really starts, and waits for the TV to be found. */
    void play(String vid) throws Exception {
        ((PlayerImpl) playerContext.getPlayer()).playVideo(new PlayParams().setVideoId(vid));
        DlnaFixture.until(100, () -> !DlnaApi.getBiz().getDevs().getDevices().isEmpty());
        DlnaFixture.until(100, () -> playerContext.getPlayer().isPlaying());
    }

    /** Casts the playing video to the stand-in TV, as the in-player picker asks for it. */
    void cast() throws Exception {
        DlnaFixture.until(100, () -> !DlnaApi.getBiz().getDevs().getDevices().isEmpty());
        post("kubus://dlna/notification/request_dlna_projection", DlnaApi.getBiz().getDevs().getDevices().get(0));
        DlnaFixture.until(100, () -> DlnaPublic.DlnaPlayerStat.PLAYING == proj().getPlayerStat() && dlnaMode());
    }

    void post(String type, Object data) {
        Event event = new Event(type);
        event.data = data;
        playerContext.getEventBus().post(event);
    }

    DlnaPlugin dlnaPlugin() {
        return (DlnaPlugin) playerContext.getPluginManager().getPlugin("player_dlna");
    }

    static DlnaPublic.ProjPlayer proj() {
        return DlnaApi.getBiz().getProj();
    }

    boolean dlnaMode() {
        Event mode = playerContext.getEventBus().getStickyEvent("kubus://dlna/notification/on_dlna_mode_change");
        return mode != null && Boolean.TRUE.equals(mode.data);
    }
}
