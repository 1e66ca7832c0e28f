/*
 * Turns a plugin config file into live plugins placed in their layers. loadPluginConfig reads the
 * config map. createRealPlugin sorts it by level, then init level, and on the main thread builds
 * each eager plugin through the factory or adds a placeholder view for lazy ones, posting begin
 * and finish events around the run. Created plugins are kept by name, and their views are added to
 * their layer's container. Enable and disable calls toggle a plugin, optionally change its bus
 * registration and view visibility by flag bits, and announce the change on the bus.
 */
package com.youku.oneplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.youku.kubus.Event;
import com.youku.kubus.EventSubscriber;
import com.youku.oneplayer.api.PlayerPlugin;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.config.PluginConfigCache;
import com.youku.oneplayer.config.PluginFactory;
import com.youku.oneplayer.view.ViewPlaceholder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@EventSubscriber
public class PluginManager {

    private static final String TAG = "PluginManager";
    private static final String PLAYER_EVENT_PLUGIN_CREATE_BEGIN = "kubus://player/notification/on_plugins_create_begin";
    private static final String PLAYER_EVENT_PLUGIN_CREATE_FINISH = "kubus://player/notification/on_plugins_create_finish";
    private static final String PLAYER_EVENT_PLUGIN_CREATED = "kubus://player/notification/on_plugin_created";
    private Context mContext;
    private PlayerContext mPlayerContext;
    /**
     * Copied from the context at construction, so it may be null until setLayerManager hands over
     * an async-loaded one.
     */
    private ILMLayerManager<ViewGroup> mLayerManager;
    private PluginFactory mPluginFactory;

    private PluginConfigCache mPluginConfigLoader; // the loader of plugin config
    private HashMap<String, PluginConfig> mPluginConfigs; // the plugin config info

    private HashMap<String, PlayerPlugin> mPlugins;
    private HashMap<String, ViewPlaceholder> mFakeViews;
    /**
     * Bound to the main looper so plugin creation posted from worker threads runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Never changed in this class, so off-main creation is always posted at the front of the
     * queue.
     */
    private boolean urgent = true;
    public PluginManager(PlayerContext playerContext) {
        this.mPlayerContext = playerContext;
        this.mContext = playerContext.getContext();
        this.mLayerManager = playerContext.getLayerManager();
        this.mPluginConfigLoader = new PluginConfigCache(this.mContext);
        this.mPluginFactory = new PluginFactory();
        this.mPluginFactory.setDefaultCreator(playerContext.getDefaultCreator());
        this.mPlugins = new HashMap<>();
        this.mFakeViews = new HashMap<>();
    }

    public void loadPluginConfig() {
        loadPluginConfig((Uri) null);
    }
    /**
     * A null URI falls back to the player_plugins_full raw resource of the app package. The loaded
     * map replaces any earlier one.
     */
    public void loadPluginConfig(Uri configFile) {
        if (configFile == null) {
            configFile = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/player_plugins_full");
        }
        mPluginConfigs = mPluginConfigLoader.getPluginConfig(configFile);
    }

    public void createRealPlugin() {
        // A null or empty config map creates nothing and posts no events.
        if (getPluginConfigs() != null && getPluginConfigs().size() > 0) {
            final List<Map.Entry<String, PluginConfig>> sortedConfigs = new ArrayList<>(getPluginConfigs().entrySet());
            Collections.sort(sortedConfigs, new Comparator<Map.Entry<String, PluginConfig>>() {
                @Override
                public int compare(Map.Entry<String, PluginConfig> lhs, Map.Entry<String, PluginConfig> rhs) {
                    // Ascending by level, ties by initLevel: level 1 initLevel 5 comes before
                    // level 2 initLevel 0, and within level 1, initLevel 3 comes before 5.
                    return lhs.getValue().getLevel() == rhs.getValue().getLevel() ? lhs.getValue().getInitLevel() - rhs.getValue().getInitLevel() : lhs.getValue().getLevel() - rhs.getValue().getLevel();
                }
            });

            final Runnable runner = new Runnable() {
                // Captured when the runnable is built, so the first log shows how long it waited
                // before running on the main thread.
                final long time = System.currentTimeMillis();
                @Override
                public void run() {
                    Log.v(TAG, String.format("cost %5d ms for switch to main thread", System.currentTimeMillis() - time));
                    mPlayerContext.getEventBus().post(new Event(PluginManager.PLAYER_EVENT_PLUGIN_CREATE_BEGIN));
                    for (Map.Entry<String,PluginConfig> entry:sortedConfigs) {
                        PluginConfig config = entry.getValue();
                        if (config.isLazyLoad()) {
                            addPlaceHolder(config);
                        } else {
                            PluginManager.this.createPluginFromConfig(config);
                        }
                    }
                    mPlayerContext.getEventBus().post(new Event(PluginManager.PLAYER_EVENT_PLUGIN_CREATE_FINISH));
                }
            };

            // Runs inline on the main thread; from any other thread it is posted to the main
            // handler.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runner.run();
            } else {
                if (urgent) {
                    mHandler.postAtFrontOfQueue(runner);
                } else {
                    mHandler.post(runner);
                }
            }
        }
    }

    /**
     * A plugin with the same name replaces the earlier map entry. Views are added only for plugins
     * not yet attached, and a layer lookup failure is only logged.
     */
    public void addPlugin(PlayerPlugin plugin) {
        if (plugin != null) {
            mPlugins.put(plugin.getName(), plugin);
            if (!plugin.isAttached()) {
                try {
                    addPlugin2Layer(plugin);
                } catch (LMLayerDataSourceException e) {
                    Log.v(TAG, "addPlugin LMLayerDataSourceException " + e.getLocalizedMessage());
                }
            }
        }
    }

    public void addPlaceHolder(PluginConfig config) {
        if (config != null) {
            try {
                String layerId = config.getLayerId();
                // Placeholders are keyed by config name so addPlugin2Layer can find one for a
                // plugin that has no holder view.
                ViewGroup layerRoot = (ViewGroup) mLayerManager.getLayerById(layerId, mContext).getUIContainer();
                ViewPlaceholder placeholder = new ViewPlaceholder(mContext, 0);
                layerRoot.addView(placeholder);
                mFakeViews.put(config.getName(), placeholder);
            } catch (LMLayerDataSourceException e) {
                Log.v(TAG, "addPlugin LMLayerDataSourceException " + e.getLocalizedMessage());
            }
        }
    }

    public void removePlugin(PlayerPlugin plugin) {
        mPlugins.remove(plugin.getName());
    }

    public HashMap<String, PluginConfig> getPluginConfigs() {
        return mPluginConfigs;
    }

    public ILMLayerManager<ViewGroup> getLayerManager() {
        return mLayerManager;
    }

    public void setLayerManager(ILMLayerManager<ViewGroup> layerManager) {
        this.mLayerManager = layerManager;
    }

    /**
     * Returns true if either the plugin's holder view or its placeholder was added to the layer
     * container, false if neither exists.
     */
    boolean addPlugin2Layer(PlayerPlugin plugin) throws LMLayerDataSourceException {
        boolean ret = false;
        String layerId = plugin.getLayerId();
        ViewGroup layerRoot = (ViewGroup) mLayerManager.getLayerById(layerId, mContext).getUIContainer();
        if (plugin.getHolderView() != null) {
            layerRoot.addView(plugin.getHolderView());
            ret = true;
        } else {
            ViewPlaceholder placeholder = mFakeViews.get(plugin.getName());
            if (placeholder != null) {
                layerRoot.addView(placeholder);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Always returns true once the layer lookup succeeds.
     */
    boolean removePlugin2Layer(PlayerPlugin plugin) throws LMLayerDataSourceException {
        String layerId = plugin.getLayerId();
        ViewGroup layerRoot = (ViewGroup) mLayerManager.getLayerById(layerId, mContext).getUIContainer();
        layerRoot.removeView(plugin.getHolderView());
        return true;
    }

    public HashMap<String, PlayerPlugin> getPlugins() {
        return mPlugins;
    }

    public PlayerPlugin getPlugin(String name) {
        return mPlugins.get(name);
    }

    public boolean hasPlugin(String name) {
        return mPlugins.containsKey(name);
    }

    public PluginFactory getPluginFactory() {
        return mPluginFactory;
    }

    /**
     * Releases each plugin, clears both maps and drops the context references, so this manager
     * cannot create plugins afterwards.
     */
    private void release() {
        if (mPlugins != null && !mPlugins.isEmpty()) {
            Collection<PlayerPlugin> plugins = mPlugins.values();
            Iterator<PlayerPlugin> iterator = plugins.iterator();
            while (iterator.hasNext()) {
                PlayerPlugin plugin = iterator.next();
                plugin.release();
            }
            mPlugins.clear();
        }
        if (mPluginConfigs != null) {
            mPluginConfigs.clear();
        }
        mPlayerContext = null;
        mContext = null;
    }

    private static final String PLAYER_EVENT_PLUGIN_ENABLE = "kubus://player/notification/on_plugin_enable";
    private static final String PLAYER_EVENT_PLUGIN_DISABLE = "kubus://player/notification/on_plugin_disable";

    /**
     * An unknown name does nothing. Flags of zero or less only toggle the enable state; either way
     * an enable event with the name and flags is posted.
     */
    public void enablePlugin(String name, int flags) {
        PlayerPlugin plugin = mPlugins.get(name);
        if (plugin != null) {
            plugin.setEnable(true);
            if (flags > 0) {
                setEventSubscribe(plugin, flags);
                setVisibility(plugin.getHolderView(), flags);
            }
            Event event = new Event(PLAYER_EVENT_PLUGIN_ENABLE);
            Map data = new HashMap<>();
            data.put("name", name);
            data.put("flag", flags);
            event.data = data;
            mPlayerContext.getEventBus().post(event);
        }
    }

    /**
     * Mirrors enablePlugin with the enable state set to false and a disable event.
     */
    public void disablePlugin(String name, int flags) {
        PlayerPlugin plugin = mPlugins.get(name);
        if (plugin != null) {
            plugin.setEnable(false);
            if (flags > 0) {
                setEventSubscribe(plugin, flags);
                setVisibility(plugin.getHolderView(), flags);
            }
            Event event = new Event(PLAYER_EVENT_PLUGIN_DISABLE);
            Map data = new HashMap<>();
            data.put("name", name);
            data.put("flag", flags);
            event.data = data;
            mPlayerContext.getEventBus().post(event);
        }
    }

    private void setVisibility(View holder, int flags) {
        if (holder != null) {
            // Only the low four bits count and must equal one value exactly: 0x02 shows, 0x04
            // hides, 0x08 removes from layout. For example, 0x12 shows the view while 0x03 changes
            // nothing.
            if ((flags & 0x00F) == 0x02) {
                holder.setVisibility(View.VISIBLE);
            }
            if ((flags & 0x00F) == 0x08) {
                holder.setVisibility(View.GONE);
            }
            if ((flags & 0x00F) == 0x04) {
                holder.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setEventSubscribe(PlayerPlugin plugin, int flags) {
        // Bit 0x10 registers the plugin on the bus and bit 0x20 unregisters it. With both set, it
        // registers and then unregisters. Bus exceptions are swallowed.
        int op = (flags & 0x010);
        try {
            if (op > 0) {
                mPlayerContext.getEventBus().register(plugin);
            }
            if ((flags & 0x020) >0) {
                mPlayerContext.getEventBus().unregister(plugin);
            }
        } catch (Exception e) {
        }
    }

    public void createPluginFromConfig(final PluginConfig config) {
        // Skips names already present and disabled configs. A plugin that the factory returns as
        // null is still reported, and PlayerContext's created handler throws on it.
        if (!hasPlugin(config.getName()) && config.isEnable()) {
            PlayerPlugin plugin = mPluginFactory.createPlugin(mPlayerContext, config);
            if (plugin != null) {
                addPlugin(plugin);
            }
            Event event = new Event(PLAYER_EVENT_PLUGIN_CREATED);
            Map map = new HashMap();
            map.put("plugin", plugin);
            map.put("config", config);
            event.data = map;
            event.message = config.getName();
            mPlayerContext.getEventBus().post(event);
        }
    }

    public ViewPlaceholder getViewPlaceholder(String name) {
        return mFakeViews.get(name);
    }
}
