/*
 * Loads, starts, stops and unloads the bundles configured for the current process. The
 * configuration is a JSON asset mapping process names to lists of bundle class names. startBundles
 * reflectively creates each listed class and calls onLoad on each one as it is created, then calls
 * onStart on every loaded bundle in list order. stopBundles calls onStop on every bundle in
 * reverse order before calling onUnload in reverse order, and empties both collections. The single
 * instance is created by init and discarded by release, which expects stopBundles to have run
 * first.
 */
package com.yunos.lego;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ProcessUtils;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 更新配置文件的时候需要注意
 *     首先查看配置文件是否需要修改
 *     然后检查根据当前模块顺序是否合理（bundle之间有没有依赖，如果有依赖则注意顺序合理性，防止问题）
 *
 */
/*package*/ class BundleManager {
    /**
     * Keyed by the bundle's class name. loadedBundles keeps the same names in load order, which
     * drives start order and the reverse stop order. After a load the two hold the same set of
     * names.
     */
    private HashMap<String, LegoBundle> bundles = new HashMap<>();
    private LinkedList<String> loadedBundles = new LinkedList<>();
    private static BundleManager instance;

    private static final String BUNDLES_FILE = "lego_bundles.json";

    private String getTag() {
        return LogEx.tag(this);
    }

    public static void init() {
        {
            // Creating the instance twice without a release in between fails this check.
            Preconditions.checkNotEmptyFlag(null == instance);
            instance = new BundleManager();
        }
    }

    public static void release() {
        {
            if (null != instance) {
                final BundleManager bm = instance;
                // The field is cleared before teardown, so isInitialized already reports false and
                // getInstance fails while destroyInstance runs.
                instance = null;
                bm.destroyInstance();
            }
        }
    }

    public static BundleManager getInstance() {
        {
            Preconditions.checkNotEmptyFlag(null != instance);
            return instance;
        }
    }

    public static boolean isInitialized() {
        {
            return null != instance;
        }
    }

    private BundleManager() {
        LogEx.info(getTag(), "hit");
    }

    private void destroyInstance() {
        LogEx.info(getTag(), "hit");
        // Requires stopBundles to have emptied both collections before release.
        Preconditions.checkNotEmptyFlag(loadedBundles.isEmpty());
        Preconditions.checkNotEmptyFlag(bundles.isEmpty());
    }

    /**
     * 启动本进程的bundle.
     * Load all bundles first, then start all bundle in one time.
     */
    public void startBundles() {
        // The process name picks which bundle list to load, so each process of the app can run its
        // own set of bundles.
        String procName = ProcessUtils.getProcessName();

        start:
        {
            if (!StringUtils2.isNotEmpty(procName)) {
                LogEx.error(getTag(), "get proc name failed, use default");
                // Falls back to the package name, which is also the default name of an app's main
                // process.
                procName = LegoApp.getApplication().getPackageName();

                if (!StringUtils2.isNotEmpty(procName)) {
                    LogEx.error(getTag(), "get proc name failed, getPackageName return null");
                    break start;
                }
            }
            LogEx.info(getTag(), "process name: " + procName);

            final String bundlesJson = StringUtils2.readAsset(LegoApp.getApplication(), BUNDLES_FILE);
            if (!StringUtils2.isNotEmpty(bundlesJson)) {
                LogEx.error(getTag(), "failed to read assets");
                break start;
            }

            // Expected shape is an object mapping each process name to an array of class-name
            // strings, for example {"com.example": ["com.example.ABundle",
            // "com.example.BBundle"]}.
            final Map<String, List<String>> bundleMap = (Map<String, List<String>>) JSON.parse(bundlesJson);
            if ((null == bundleMap) || bundleMap.isEmpty()) {
                LogEx.error(getTag(), "parse " + BUNDLES_FILE + " failed");
                break start;
            }

            if (!bundleMap.containsKey(procName)) {
                LogEx.warn(getTag(), "no preset bundle for process: " + procName);
                break start;
            }

            // List order is load order. A bundle that uses another bundle in onLoad must be listed
            // after it.
            for (String bundle : bundleMap.get(procName)) {
                loadBundle(bundle);
            }
            Preconditions.checkNotEmptyFlag(bundles.size() == loadedBundles.size());
            // Failed loads are skipped rather than stored, so fewer bundles can be loaded than
            // listed. For example, with the list [A, B, C] where B fails, the result is 2 bundles
            // out of 3 entries, and loadedBundles is [A, C].
            Preconditions.checkNotEmptyFlag(bundles.size() <= bundleMap.get(procName).size());

            // start bundles
            LogEx.info(getTag(), "will start bundle");
            // Starting only after every bundle has loaded means any onStart can reach every loaded
            // bundle through getBundle.
            for (String bundle : loadedBundles) {
                LegoBundle bro = this.bundles.get(bundle);
                bro.onStart();
            }
            LogEx.info(getTag(), "all bundle start");
        }

        // Also runs after each early break, in which case it reports a count of 0.
        LogEx.info(getTag(), "process name: " + procName + ", bundle count: " + loadedBundles.size());
    }

    public void stopBundles() {
        LogEx.info(getTag(), "hit");

        if (!loadedBundles.isEmpty()) {
            // A snapshot is taken so it can be walked backwards while entries are removed from the
            // map.
            Object[] names = loadedBundles.toArray();
            int index = names.length - 1;

            // stop bundles
            LogEx.info(getTag(), "will stop bundle");
            // Reverse of start order. For loadedBundles [A, C], C stops before A.
            for (int i = index; i >= 0; i--) {
                String bname = (String)names[i];
                LegoBundle bor = bundles.get(bname);
                bor.onStop();
            }
            LogEx.info(getTag(), "all bundle stop");


            // unload bundles
            for (int i = index; i >= 0; i--) {
                String bname = (String)names[i];
                LogEx.debug(getTag(), "unload bundle: " + bname);
                LegoBundle bro = bundles.get(bname);
                bro.onUnload();
                bundles.remove(bname);
                LogEx.debug(getTag(), "bundle destroyed: " + bname);
            }

            loadedBundles.clear();
        }

        Preconditions.checkNotEmptyFlag(bundles.isEmpty());
    }

    /**
     * @param name : bundle class name
     */
    public LegoBundle getBundle(String name) {
        // The name is the full class name as listed in the JSON asset.
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(name));

        LegoBundle bundle = bundles.get(name);
        Preconditions.checkTrue("bundle not existed: " + name, null != bundle);

        return bundle;
    }

    private void loadBundle(String bundle) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(bundle));
        // A duplicate entry in the process's list fails this check on its second occurrence.
        Preconditions.checkNotEmptyFlag(!bundles.containsKey(bundle));

        LegoBundle legoBundle = null;

        try {
            // asSubclass throws ClassCastException for a class that is not a LegoBundle.
            // setAccessible lets a non-public no-arg constructor be used.
            final Class<?> clz = LegoApp.getApplication().getClassLoader().loadClass(bundle).asSubclass(LegoBundle.class);
            final Constructor<?> constructor = clz.getDeclaredConstructor();
            constructor.setAccessible(true);
            legoBundle = (LegoBundle) constructor.newInstance();
        } catch (ClassNotFoundException e) {
            // Each failure in this chain is logged and the bundle is skipped, so the remaining
            // bundles still load.
            LogEx.error(getTag(), e.toString() + ":" + bundle);
        } catch (NoSuchMethodException e) {
            LogEx.error(getTag(), e.toString() + ":" + bundle);
        } catch (InstantiationException e) {
            LogEx.error(getTag(), e.toString() + ":" + bundle);
        } catch (IllegalAccessException e) {
            LogEx.error(getTag(), e.toString() + ":" + bundle);
        } catch (InvocationTargetException e) {
            LogEx.error(getTag(), e.toString() + ":" + bundle);
        } catch (ClassCastException e) {
            LogEx.error(getTag(), e.toString() + ":" + bundle);
        }

        if (null != legoBundle) {
            LogEx.debug(getTag(), "load bundle succ: " + bundle);
            // The bundle is registered before onLoad runs, so onLoad can already look up itself
            // and every bundle loaded before it.
            bundles.put(bundle, legoBundle);
            loadedBundles.add(bundle);
            legoBundle.onLoad();
        } else {
            LogEx.error(getTag(), "load bundle failed: " + bundle);
        }
    }
}
