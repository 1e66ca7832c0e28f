/*
 * Loads the player's plugins into a real activity with a factory that records each config name and
 * gives every plugin a bare view. It then checks the order of creation, where the views land in
 * the layer tree, and how the event bus orders and stops back-press and sticky screen-mode events.
 * hostPlayer runs before each test, and JUnit makes a new instance per test, so every test starts
 * with all plugins loaded and with empty created and calls lists.
 */
package com.youku.oneplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.oneplayer.api.PlayerFactory;
import com.youku.oneplayer.api.PlayerPlugin;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerContextTest {
    private static final String BACK = "kubus://activity/notification/on_activity_back_press";

    private AbsPlayerActivity activity;
    private PlayerContext playerContext;
    /**
     * Config names in the order the factory was asked for them.
     */
    private final List<String> created = new ArrayList<>();
    /**
     * Priorities or mode strings recorded by the subscribers below, in delivery order.
     */
    private final List<String> calls = new ArrayList<>();

    /** Creates a plain plugin with a view for every config entry. */
    private final PlayerFactory recordingFactory = new PlayerFactory() {
        @Override
        public PlayerPlugin create(PlayerContext context, PluginConfig config) {
            created.add(config.getName());
            return new AbsPlugin(context, config) {
                {
                    // The instance initializer runs after the AbsPlugin constructor, so mContext
                    // is already set here; this view is what the layer test later finds inside its
                    // layer.
                    mHolderView = new View(mContext);
                }
            };
        }
    };

    @Before
    public void hostPlayer() {
        activity = Robolectric.buildActivity(AbsPlayerActivity.class).setup().get();
        playerContext = new PlayerContext(activity);
        // Set before loadPlugins, or the plugins would be built without recordingFactory and
        // created would stay empty.
        playerContext.setDefaultCreator(recordingFactory);
        activity.attachContext(playerContext);
        playerContext.loadPlugins();
    }

    @Test
    public void pluginsAreCreatedInConfigOrderIntoTheirLayers() throws Exception {
        // Seventeen names, the same count of layers the loader test finds in the raw layer config.
        assertEquals(Arrays.asList("player", "player_resume", "player_control_manager", "orientation_control",
                "player_system_ui", "player_gesture", "player_small_control", "player_full_screen_top",
                "player_quality_settings", "player_change_quality_tip", "thumb_nail", "player_water_mark",
                "player_3g_data_tip", "player_3g_tip", "player_replay", "player_dlna", "player_dlna_device_picker"), created);
        PlayerPlugin control = playerContext.getPluginManager().getPlugin("player_small_control");
        ViewGroup layer = (ViewGroup) playerContext.getLayerManager().getLayerById("player_small_control", activity).getUIContainer();
        // The plugin's view sits directly in the layer of the same id, and that layer sits
        // directly in the player container.
        assertSame(layer, control.getHolderView().getParent());
        assertSame(playerContext.getPlayerContainerView(), layer.getParent());
    }

    /**
     * Not static, so it can reach calls and playerContext of the running test instance.
     */
    public class BackHandler {
        boolean release;

        @Subscribe(eventType = BACK, priority = 440)
        public void onBack(Event event) {
            calls.add("440");
            if (release) {
                // Releasing the event stops delivery, so neither the lower-priority handler nor
                // the activity's own back handling sees it.
                playerContext.getEventBus().release(event);
            }
        }
    }

    public class LateBackHandler {
        @Subscribe(eventType = BACK, priority = 1)
        public void onBack(Event event) {
            calls.add("1");
        }
    }

    @Test
    public void backReachesSubscribersByPriorityAndReleaseKeepsTheScreen() {
        BackHandler high = new BackHandler();
        // Registered first on purpose: "1" still arrives after "440", which shows that priority,
        // not registration order, decides.
        playerContext.registerSubscriber(new LateBackHandler());
        playerContext.registerSubscriber(high);

        high.release = true;
        activity.onBackPressed();
        assertEquals(Arrays.asList("440"), calls);
        assertFalse(activity.isFinishing());

        high.release = false;
        activity.onBackPressed();
        // The second press is not released, so 440 runs again, then 1, and the activity finishes.
        assertEquals(Arrays.asList("440", "440", "1"), calls);
        assertTrue(activity.isFinishing());
    }

    public class ModeWatcher {
        @Subscribe(eventType = "kubus://player/request/screen_mode_change", sticky = true)
        public void onScreenModeChange(Event event) {
            calls.add("mode " + event.data);
        }
    }

    @Test
    public void stickyScreenModeReachesALateSubscriber() {
        // Posted before any watcher exists; the sticky subscriber still gets the last such event,
        // with data 1, when it registers.
        ModeManager.changeScreenMode(playerContext, 1);
        playerContext.registerSubscriber(new ModeWatcher());
        assertEquals(Arrays.asList("mode 1"), calls);
    }
}
