/*
 * Holds the shared state of one player screen: the activity and its application context, an event
 * bus built at construction, the layer manager, the plugin manager, the service registry and an
 * extras bundle. Callers set the config URIs, the custom and default creators, then call
 * loadPlugins once. The sync path builds the layer manager, plugin manager and event publisher on
 * the calling thread. The async path builds them on the bus executor and joins them before plugins
 * are created. Loading registers this object on the bus, so its handlers time plugin creation and,
 * on the destroy event, release the layers and clear sticky events.
 */
package com.youku.oneplayer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.kubus.EventBusBuilder;
import com.youku.kubus.EventSubscriber;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.oneplayer.api.PlayerFactory;
import com.youku.oneplayer.api.PlayerPlugin;
import com.youku.oneplayer.api.ServiceRegistry;
import com.youku.oneplayer.config.LayerManagerLoader;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayerParams;
import com.youku.playerservice.StatisticsSource;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

@EventSubscriber
public class PlayerContext {

    private static final String TAG = "PlayerContext";
    private static final String PLAYER_EVENT_DESTROY = "kubus://player/notification/on_player_destroy";
    /**
     * These event strings must equal the ones PluginManager posts, or the timing handlers below
     * never receive anything.
     */
    private static final String PLAYER_EVENT_PLUGIN_CREATE_BEGIN = "kubus://player/notification/on_plugins_create_begin";
    private static final String PLAYER_EVENT_PLUGIN_CREATE_FINISH = "kubus://player/notification/on_plugins_create_finish";
    private static final String PLAYER_EVENT_PLUGIN_CREATED = "kubus://player/notification/on_plugin_created";


    private PlayerParams mPlayerConfig;
    private boolean mLoggable = true;
    private Map<String, PlayerFactory> mCreators;
    private PlayerFactory mDefaultCreator;

    /**
     * Blocks a second load and any later setPluginCreators call. On the async path it turns true
     * only at the end of the background task, so until then both guards stay open, and it stays
     * false if that task is interrupted or fails.
     */
    private boolean mPluginInstalled;

    private Activity mActivity;
    private Context mContext;
    private View mVideoView;
    private EventBus mEventBus;
    private PluginManager mPluginManager;


    private Player mPlayer;
    /**
     * Volatile because the async load writes it on an executor thread while other threads read it.
     */
    private volatile ILMLayerManager<ViewGroup> mLayerManager;
    private com.youku.playerservice.PlayerFactory mPlayerView;
    private PlayerEventPublisher mEventPoster;
    private Uri mLayerConfigUri;
    private Uri mPluginConfigUri;
    private StatisticsSource mPlayerTrack;

    /**
     * Created eagerly, so getExtras never returns null.
     */
    private Bundle mExtras = new Bundle();

    private ActivityCallbackManager mActivityDelegate = new ActivityCallbackManager();
    private ServiceRegistry mServiceProvider;


    private PlayerContext() {

    }

    public PlayerContext(Activity activity) {
        this(activity, null);
    }

    public PlayerContext(Activity activity, PlayerParams config) {
        this(activity, config, true);
    }

    /**
     * The bus is built here with the debug flag as its logging switch, so subscribers can register
     * before any plugin loads. The activity must not be null, since its application context is
     * read at once.
     */
    public PlayerContext(Activity activity, PlayerParams config, boolean debug) {
        this.mActivity = activity;
        this.mContext = mActivity.getApplicationContext();
        this.mPlayerConfig = config;
        this.mLoggable = debug;
        initEventBus();
    }

    private void initEventBus() {
        mEventBus = new EventBusBuilder().loggable(mLoggable).build();
    }

    /**
     * Layers are loaded before the plugin manager exists because the PluginManager constructor
     * copies whatever layer manager the context holds at that moment.
     */
    private void initFramework() {
        initDefaultManager();
        initLayers();
        initPluginManagerAndPoster();
    }

    /**
     * Fills in a missing callback manager and service provider, then throws IllegalStateException
     * if the activity or callback manager is still null.
     */
    private void initDefaultManager() {

        if (mActivityDelegate == null) {
            mActivityDelegate = new ActivityCallbackManager();
        }

        if (mServiceProvider == null) {
            mServiceProvider = new DefaultPlayerServiceProvider();
        }
        checkState();
    }

    /**
     * 加载plugin，根据参数进行同步或异步加载插件
     */
    public void loadPlugins(boolean loadPluginsAsync) {
        if (loadPluginsAsync){
            loadPluginsAsync();
        } else {
            loadPluginsSync();
        }
    }

    /**
     * 同步加载plugin
     */
    private void loadPluginsSync() {
        if (mPluginInstalled) {
            throw new IllegalStateException("plugins has been inited, don't reload again");
        }
        // Start point for the cost figures logged during loading and plugin creation.
        loadTime = SystemClock.uptimeMillis();
        initFramework();
        initPluginsFromConfig();

        mPluginInstalled = true;
    }

    public void loadPlugins() {
        loadPlugins(false);
    }

    private void loadPluginsAsync() {
        if (mPluginInstalled) {
            throw new IllegalStateException("plugins has been inited, don't reload again");
        }
        loadTime = SystemClock.uptimeMillis();
        initDefaultManager();
        // Loads the layer manager on the bus executor while the second task reads the plugin
        // config. The future's result value is not read: future.get() below only waits for this
        // runnable, and the mLayerManager field is read afterwards.
        final Future<ILMLayerManager<ViewGroup>> future =
                mEventBus.getExecutorService().submit(new Runnable() {
                    @Override
                    public void run() {
                        mLayerManager =  new LayerManagerLoader(mContext).loadLayerManager(mLayerConfigUri);
                    }
                },mLayerManager);

        // Builds the plugin manager, which sees no layer manager yet, and reads the config. It
        // then waits for the layer task and hands over its result before creating plugins. If the
        // layer load gives null, no plugins are created but loading is still marked done.
        mEventBus.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    initPluginManagerAndPoster();
                    mPluginManager.loadPluginConfig(mPluginConfigUri);
                    if (mLoggable)
                        Log.v(TAG, "loadPluginConfig cost loadTime " + (SystemClock.uptimeMillis() - loadTime) + " ms in " + Thread.currentThread());
                    future.get();
                    if (mLayerManager != null) {
                        mPluginManager.setLayerManager(mLayerManager);
                        mPluginManager.createRealPlugin();
                    } else {
                        Log.e(TAG, "loadLayersConfig result is null in " + Thread.currentThread());
                    }
                    if (mLoggable) {
                        Log.v(TAG, "initPluginsFromConfig cost loadTime " + (SystemClock.uptimeMillis() - loadTime) + " ms in " + Thread.currentThread());
                    }
                    mPluginInstalled = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Registers only when not yet registered, so repeated calls with the same object are harmless.
     */
    public void registerSubscriber(Object subscriber) {
        if (mEventBus != null && !mEventBus.isRegistered(subscriber)) {
            mEventBus.register(subscriber);
        }

    }

    public void unregisterSubscriber(Object subscriber) {
        if (mEventBus != null && mEventBus.isRegistered(subscriber)) {
            mEventBus.unregister(subscriber);
        }
    }

    public ILMLayerManager getLayerManager() {
        return mLayerManager;
    }

    public StatisticsSource getPlayerTrack() {
        return mPlayerTrack;
    }

    public void setPlayerTrack(StatisticsSource playerTrack) {
        this.mPlayerTrack = playerTrack;
    }

    public com.youku.playerservice.PlayerFactory getPlayerView() {
        return mPlayerView;
    }

    public void setPlayerView(com.youku.playerservice.PlayerFactory playerView) {
        this.mPlayerView = playerView;
    }

    public PlayerParams getPlayerConfig() {
        return mPlayerConfig;
    }

    public void setPlayerConfig(PlayerParams playerConfig) {
        this.mPlayerConfig = playerConfig;
    }

    /**
     * Returns null until a layer manager has been loaded.
     */
    public ViewGroup getPlayerContainerView() {
        if (mLayerManager != null) {
            return mLayerManager.getRootUIContainer();
        } else {
            return null;
        }
    }

    public View getVideoView() {
        return mVideoView;
    }

    public View setVideoView(View videoView) {
        this.mVideoView = videoView;
        return videoView;
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public void setPlayer(Player player) {
        this.mPlayer = player;

    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    private void initLayers() {
        mLayerManager = new LayerManagerLoader(mContext).loadLayerManager(mLayerConfigUri);
    }

    /**
     * Does nothing when no plugin manager was built. Otherwise it reads the config, then creates
     * plugins, logging the time since loadTime after each step.
     */
    private void initPluginsFromConfig() {
        if (mPluginManager != null) {
            mPluginManager.loadPluginConfig(mPluginConfigUri);
            Log.v(TAG, "loadPluginConfig cost loadTime " + (SystemClock.uptimeMillis() - loadTime) + " ms in " + Thread.currentThread());
            mPluginManager.createRealPlugin();
            Log.v(TAG, "initPluginsFromConfig cost loadTime " + (SystemClock.uptimeMillis() - loadTime) + " ms in " + Thread.currentThread());
        }
    }

    /**
     * Each call makes a new plugin manager and publisher. The publisher is hooked to activity
     * lifecycle callbacks, and this object is registered on the bus so it gets the plugin creation
     * events. Creators set before loading are then registered on the new factory.
     */
    private void initPluginManagerAndPoster() {
        mPluginManager = new PluginManager(this);
        mEventPoster = new PlayerEventPublisher(mEventBus);
        if (mActivityDelegate != null) {
            mActivityDelegate.addActivityLifeCycleListener(mEventPoster);
        }
        mEventBus.register(this);
        installCustomCreator();
    }

    /**
     * A null or empty creator map registers nothing; otherwise each entry is registered under its
     * key.
     */
    private void installCustomCreator() {
        if (mCreators != null && mCreators.size() > 0) {
            for (Map.Entry<String, PlayerFactory> creator : mCreators.entrySet()) {
                mPluginManager.getPluginFactory().registerCreator(creator.getKey(), creator.getValue());
            }
        }
    }

    public ActivityCallbackManager getActivityCallbackManager() {
        return mActivityDelegate;
    }

    public void setActivityCallbackManager(ActivityCallbackManager activityDelegate) {
        this.mActivityDelegate = activityDelegate;
    }

    /**
     * On player destroy, clears and releases the layers, drops sticky events and stops listening,
     * so later events no longer reach this object.
     */
    @Subscribe(eventType = PLAYER_EVENT_DESTROY, priority = 0, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        if (mLayerManager != null) {
            mLayerManager.removeAllLayers();
            mLayerManager.release();
        }
        mEventBus.removeAllStickyEvents();
        mEventBus.unregister(this);
    }

    /**
     * Timing state shared by the three plugin creation handlers; createTime moves forward after
     * each plugin.
     */
    private long createTime;
    private long loadTime;
    private long beginTime;
    private long count;
    @Subscribe(eventType = PLAYER_EVENT_PLUGIN_CREATE_BEGIN, priority = +2, threadMode = ThreadMode.BACKGROUND)
    public void onPluginCreateBegin(Event event) {
        // Resets the clock and counter that onPluginCreated reads for its per-plugin cost.
        beginTime = SystemClock.uptimeMillis();
        createTime = beginTime;
        count = 0;
    }

    @Subscribe(eventType = PLAYER_EVENT_PLUGIN_CREATE_FINISH, priority = +2, threadMode = ThreadMode.BACKGROUND)
    public void onPluginCreateFinish(Event event) {
        if (mLoggable)
            Log.v(TAG, String.format("cost %6d ms for create plugins", (SystemClock.uptimeMillis() - beginTime)));
    }

    @Subscribe(eventType = PLAYER_EVENT_PLUGIN_CREATED, priority = +1, threadMode = ThreadMode.BACKGROUND)
    public void onPluginCreated(Event event) {
        // Example: with the begin event at 1000 ms and the first created event at 1040 ms, it logs
        // 40 ms for plugin index 0, then sets createTime to 1040 so the next plugin is timed from
        // there.
        if (event != null && event.data != null) {
            Map data = (Map) event.data;
            if (data != null) {
                PlayerPlugin plugin = (PlayerPlugin) data.get("plugin");
                PluginConfig config = (PluginConfig) data.get("config");
                // A created event without a plugin throws; the message names the config when one
                // came with the event.
                if (plugin == null) {
                    if (config != null) {
                        throw new IllegalStateException("plugin [" + config.getName() + "] create failed, plugin is null");
                    }
                    throw new IllegalStateException("plugin create failed, plugin and config is null");
                }
                if (TextUtils.isEmpty(plugin.getName())) {
                    throw new IllegalStateException("must be some thing wrong, the plugin has no name");
                }
                if (mLoggable)
                    Log.v(TAG, String.format("cost %5d ms for create plugin [%2d:%s] ", (SystemClock.uptimeMillis() - createTime), (count++), plugin.getName()));
                createTime = SystemClock.uptimeMillis();
            }
        }
    }

    public PlayerEventPublisher getEventPoster() {
        return mEventPoster;
    }

    public PluginManager getPluginManager() {
        return mPluginManager;
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Map<String, PlayerFactory> gePluginCreators() {
        return mCreators;
    }

    /**
     * Creators are copied into the factory during loading, so they must be set before loadPlugins;
     * after loading this throws.
     */
    public void setPluginCreators(Map<String, PlayerFactory> creators) {
        if (!mPluginInstalled) {
            this.mCreators = creators;
        } else {
            throw new IllegalStateException("setPluginCreators only can be called before loadPlugins!!!");
        }
    }


    private boolean checkState() {
        checkNull(mActivity, "mActivity should not be null");
        checkNull(mActivityDelegate, "mActivityCallbackManager should not be null");
        return false;
    }

    private void checkNull(Object target, String reason) {
        if (target == null) {
            throw new IllegalStateException(reason);
        }
    }


    public Uri getPluginConfigUri() {
        return mPluginConfigUri;
    }

    public void setPluginConfigUri(Uri pluginConfigUri) {
        this.mPluginConfigUri = pluginConfigUri;
    }

    public Uri getLayerConfigUri() {
        return mLayerConfigUri;
    }

    public void setLayerConfigUri(Uri layerConfigUri) {
        this.mLayerConfigUri = layerConfigUri;
    }

    /**
     * The provider is only created when loading starts, so services are reachable after
     * loadPlugins.
     */
    public IPlayerService getServices(String key) {
        return mServiceProvider.getService(key);
    }

    public void setServices(String key, IPlayerService service) {
        mServiceProvider.setService(key, service);
    }

    public Bundle getExtras() {
        return mExtras;
    }

    /**
     * Must be set before loading, because the PluginManager constructor copies it into its
     * factory.
     */
    public void setDefaultCreator(PlayerFactory mDefaultCreator) {
        this.mDefaultCreator = mDefaultCreator;
    }

    public PlayerFactory getDefaultCreator() {
        return mDefaultCreator;
    }
}
