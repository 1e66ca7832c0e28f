package com.gardazo.phone;

import android.app.Activity;
import android.app.Application;

import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.request.EmptyRequest;
import com.gardazo.phone.result.GlobalConfigResult;
import com.gardazo.phone.result.HomePageInfoResult;
import com.gardazo.phone.util.CacheFileUtils;
import com.youku.config.Profile;
import com.youku.httpcommunication.HttpConfig;
import com.youku.oneplayer.PlayerUtils;
import com.youku.usercenter.passport.PassportManager;
import com.yunos.youku.multiscreen.YkMultiscreenEntry;

import java.util.ArrayList;

/**
 * Keeps the live activities, so the main screen can close them all, and does the start-up work:
 * the player config (Profile), the HTTP client's context and User-Agent, the API client's context,
 * the upload manager, and the global config (the last saved copy first, then the gateway's, which
 * is saved for the next start).
 */
public class GardaZoApplication extends Application {
    private static final String GLOBAL_CONFIG_CACHE = "global_config_cache.txt";
    private static final String HOME_PAGE_CACHE = "home_page_cache.txt";

    private final ArrayList<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Profile.init(getString(R.string.app_name), getPackageName(), this);
        HttpConfig.context = this;
        HttpConfig.userAgent = PlayerUtils.getUserAgent(this);
        PassportManager.getInstance().init(this);
        ApiClient.getInstance().setContext(this);
        UploadManager.getInstance().init(this);
        loadCachedConfig();
        queryGlobalConfig();
    }

    /**
     * The copies saved by the last run, so screens have the config and the home page when the
     * gateway cannot be reached.
     */
    private void loadCachedConfig() {
        // On the first start there is no saved copy yet; the holder then stays empty.
        try {
            ConfigHolder.getInstance().setGlobalConfig((GlobalConfigResult) CacheFileUtils.readObject(this, GLOBAL_CONFIG_CACHE));
        } catch (Exception ignored) {
        }
        try {
            ConfigHolder.getInstance().setHomePageInfo((HomePageInfoResult) CacheFileUtils.readObject(this, HOME_PAGE_CACHE));
        } catch (Exception ignored) {
        }
    }

    private void queryGlobalConfig() {
        ApiClient.getInstance().queryGlobalConfig(new EmptyRequest(), new ResultCallback<GlobalConfigResult>() {
            @Override
            public void onSuccess(GlobalConfigResult result) {
                if (result != null && result.mGlobalConfigInfo != null) {
                    ConfigHolder.getInstance().setGlobalConfig(result);
                    CacheFileUtils.writeObject(GardaZoApplication.this, GLOBAL_CONFIG_CACHE, result);
                }
            }

            @Override
            public void onFailure(GlobalConfigResult result) {
            }
        });
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivities() {
        ArrayList<Activity> live;
        synchronized (this) {
            live = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity activity : live) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Called only where the process is emulated (tests): the casting services the player started end with it. */
    @Override
    public void onTerminate() {
        YkMultiscreenEntry.release();
        super.onTerminate();
    }
}
