package com.gardazo.phone;

import com.gardazo.phone.result.GlobalConfigResult;
import com.gardazo.phone.result.HomePageInfoResult;

/**
 * In-memory copies of the global config and the home page, filled at start-up by
 * GardaZoApplication and cleared when the main screen goes away.
 */
public class ConfigHolder {
    private static ConfigHolder instance;

    private GlobalConfigResult globalConfig;
    private HomePageInfoResult homePageInfo;

    public static synchronized ConfigHolder getInstance() {
        if (instance == null) {
            instance = new ConfigHolder();
        }
        return instance;
    }

    public GlobalConfigResult getGlobalConfig() {
        return globalConfig;
    }

    public void setGlobalConfig(GlobalConfigResult globalConfig) {
        this.globalConfig = globalConfig;
    }

    public HomePageInfoResult getHomePageInfo() {
        return homePageInfo;
    }

    public void setHomePageInfo(HomePageInfoResult homePageInfo) {
        this.homePageInfo = homePageInfo;
    }

    public void clear() {
        globalConfig = null;
        homePageInfo = null;
    }
}
