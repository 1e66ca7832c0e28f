/*
 * Maps a plugin config's name to a new player plugin, passing the player context and config to
 * each constructor. One string switch holds the whole table, and every recognised tag gives
 * exactly one plugin class. Adding a plugin to the layer file without a case here leaves it
 * uncreated by this factory.
 */
package com.youku.player2.config;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.PlayerFactory;
import com.youku.oneplayer.api.PlayerPlugin;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.openplayerbase.plugin.resume.ResumePlugin;
import com.youku.player2.plugin.a.QualityPlugin;
import com.youku.player2.plugin.baseplayer.PlayerViewPlugin;
import com.youku.player2.plugin.changequalitytip.ChangeQualityTipPlugin;
import com.youku.player2.plugin.control.ControlPlugin;
import com.youku.player2.plugin.dlna.DlnaPlugin;
import com.youku.player2.plugin.dlnadevicepicker.DevicePickerPlugin;
import com.youku.player2.plugin.gesture.GesturePlugin;
import com.youku.player2.plugin.orientation.OrientationPlugin;
import com.youku.player2.plugin.player3gTip.Player3gTipPlugin;
import com.youku.player2.plugin.player3gTip.Player3gTipSimplePlugin;
import com.youku.player2.plugin.playercontrolmanager.PlayerControlVisibilityPlugin;
import com.youku.player2.plugin.replay.ReplayPlugin;
import com.youku.player2.plugin.systemui.SystemUiPlugin;
import com.youku.player2.plugin.thumbnail.ThumbnailPlugin;
import com.youku.player2.plugin.topbar.RateQualityPlugin;
import com.youku.player2.plugin.watermark.WaterMarkPlugin;

/**
 * The creator PluginFactory loads by reflection for every plugin name that has no creator of its
 * own. The names are the layer tags of res/raw/player_plugins_full; an unknown name gives null.
 */
public class DefaultCreator implements PlayerFactory {

    /**
     * Each call builds a fresh plugin and keeps no reference to it. Asking twice with the same
     * config gives two separate plugin instances.
     */
    @Override
    public PlayerPlugin create(PlayerContext playerContext, PluginConfig config) {
        // A switch on a String matches with equals, so tags are case-sensitive. A null name throws
        // NullPointerException before any case is checked.
        switch (config.getName()) {
            case "player":
                return new PlayerViewPlugin(playerContext, config);
            case "player_resume":
                return new ResumePlugin(playerContext, config);
            case "player_control_manager":
                return new PlayerControlVisibilityPlugin(playerContext, config);
            case "orientation_control":
                return new OrientationPlugin(playerContext, config);
            case "player_system_ui":
                return new SystemUiPlugin(playerContext, config);
            case "player_gesture":
                return new GesturePlugin(playerContext, config);
            case "player_small_control":
                return new ControlPlugin(playerContext, config);
            // The tag player_full_screen_top is served by RateQualityPlugin, so the tag and the
            // class name differ.
            case "player_full_screen_top":
                return new RateQualityPlugin(playerContext, config);
            case "player_quality_settings":
                return new QualityPlugin(playerContext, config);
            case "player_change_quality_tip":
                return new ChangeQualityTipPlugin(playerContext, config);
            case "thumb_nail":
                return new ThumbnailPlugin(playerContext, config);
            case "player_water_mark":
                return new WaterMarkPlugin(playerContext, config);
            // The two cellular tip tags differ: player_3g_data_tip gives Player3gTipPlugin, while
            // player_3g_tip gives Player3gTipSimplePlugin.
            case "player_3g_data_tip":
                return new Player3gTipPlugin(playerContext, config);
            case "player_3g_tip":
                return new Player3gTipSimplePlugin(playerContext, config);
            case "player_replay":
                return new ReplayPlugin(playerContext, config);
            // Casting and its device picker are separate tags with separate plugins. A layout can
            // list either one without the other.
            case "player_dlna":
                return new DlnaPlugin(playerContext, config);
            case "player_dlna_device_picker":
                return new DevicePickerPlugin(playerContext, config);
            // A misspelled or wrongly cased tag also lands here. The caller gets no plugin and no
            // error from this method.
            default:
                return null;
        }
    }
}
