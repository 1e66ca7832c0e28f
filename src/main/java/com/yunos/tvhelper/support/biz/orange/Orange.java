/*
 * Loads the multiscreen namespace into one OrangeConfig2 object when the service is built, then
 * keeps that same object current: a listener registered with OrangeConfig reloads it on each
 * update notice, and destroy unregisters that listener. init must run once before getInstance is
 * used. Other namespaces are read on demand, either as JSON text or as a new listener object that
 * is filled once and not updated later.
 */
package com.yunos.tvhelper.support.biz.orange;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.yunos.tvhelper.support.api.OrangePublic;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote config of the TV helper: reads its orange namespaces, and keeps the multiscreen one in
 * OrangeConfig2, which also takes later updates through its listener.
 */
public class Orange implements OrangePublic.OrangeService {
    /**
     * Set by init and cleared by destroy; getInstance checks that it is set.
     */
    private static Orange sInstance;

    /**
     * Every caller gets this same object, and it is updated in place, so holders see later values.
     */
    private OrangePublic.OrangeConfig2 mConfig = new OrangePublic.OrangeConfig2();

    private OrangeConfigListenerV1 mOrangeListener = new OrangeConfigListenerV1() {
        @Override
        public void onConfigUpdate(String namespace, boolean fromCache) {
            // Namespace and cache flag are ignored; the multiscreen values are read again in full.
            mConfig.onConfigChanged(configs(OrangePublic.OrangeNamespace.MULTISCREEN));
        }
    };

    public static void init() {
        Preconditions.checkNotEmptyFlag(null == sInstance);
        sInstance = new Orange();
    }

    public static void destroy() {
        if (null != sInstance) {
            // Passes the live instance's listener field, so the listener that the constructor
            // registered is the one removed.
            OrangeConfig.getInstance().unregisterListener(new String[]{OrangePublic.OrangeNamespace.MULTISCREEN.mNamespace}, sInstance.mOrangeListener);
        }
        sInstance = null;
    }

    public static Orange getInstance() {
        Preconditions.checkNotEmptyFlag(null != sInstance);
        return sInstance;
    }

    private Orange() {
        // Filled before the listener is registered, so the object holds the current values from
        // the start.
        mConfig.onConfigChanged(configs(OrangePublic.OrangeNamespace.MULTISCREEN));
        LogEx.info(LogEx.tag(this), "multiscreen config: " + JSON.toJSONString(mConfig));
        OrangeConfig.getInstance().registerListener(new String[]{OrangePublic.OrangeNamespace.MULTISCREEN.mNamespace}, mOrangeListener);
    }

    @Override
    public OrangePublic.OrangeConfig2 getOrangeConfig() {
        return mConfig;
    }

    @Override
    public String getNamespaceValue(OrangePublic.OrangeNamespace namespace) {
        // A namespace with no configs gives the JSON text of an empty map.
        return JSON.toJSONString(configs(namespace));
    }

    @Override
    public <T extends OrangePublic.OrangeListener> T getNamespaceConfig(OrangePublic.OrangeNamespace namespace, Class<T> recvCls) {
        T cfg;
        try {
            // The class needs an accessible no-argument constructor; if it has none, the error is
            // logged and null is returned.
            cfg = recvCls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            LogEx.error(LogEx.tag(this), "cls: " + recvCls + ", " + e.toString());
            return null;
        }
        cfg.onConfigChanged(configs(namespace));
        return cfg;
    }

    private Map<String, String> configs(OrangePublic.OrangeNamespace namespace) {
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(namespace.mNamespace);
        // Never null, so onConfigChanged always gets a map, even for a namespace with no configs.
        return null != configs ? configs : new HashMap<String, String>();
    }
}
