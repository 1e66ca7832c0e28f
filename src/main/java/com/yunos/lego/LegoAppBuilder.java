/*
 * Collects the app-wide settings (application, environment, ttid, per-module state and named
 * string configs) through chained setters. Each setter checks its argument before storing it.
 * LegoApp keeps the builder after init and reads it back through the package-private getters. Each
 * getter checks that the value was set, or that the named key exists, before returning it.
 */
package com.yunos.lego;

import android.app.Application;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class LegoAppBuilder {
    private Application application;
    private LegoAppDef.LegoAppEnv env;
    private String ttid;
    /**
     * Keyed by module name. Putting the same name again replaces the earlier state.
     */
    private Map<String, LegoAppDef.LegoModStat> modStats = new HashMap<>();
    /**
     * Values are stored only as non-empty strings. A repeated name overwrites the earlier value.
     */
    private Map<String, String> configs = new HashMap<>();

    private String getTag() {
        return LogEx.tag(this);
    }

    public LegoAppBuilder() {}

    public LegoAppBuilder setApplication(Application app) {
        Preconditions.checkNotEmptyFlag(null != app);
        LogEx.info(getTag(), "hit");
        application = app;
        return this;
    }

    public LegoAppBuilder setEnv(LegoAppDef.LegoAppEnv env) {
        Preconditions.checkNotEmptyFlag(null != env);
        LogEx.info(getTag(), "env: " + env);
        this.env = env;
        return this;
    }

    public LegoAppBuilder setTtid(String ttid) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(ttid));
        LogEx.info(getTag(), "ttid: " + ttid);
        this.ttid = ttid;
        return this;
    }

    public LegoAppBuilder putModStat(String moduleName, LegoAppDef.LegoModStat stat) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(moduleName));
        Preconditions.checkNotEmptyFlag(null != stat);
        LogEx.info(getTag(), "module name: " + moduleName + ", stat: " + stat);
        modStats.put(moduleName, stat);
        return this;
    }

    public LegoAppBuilder putConfig(String cfg, String val) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(cfg));
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(val));
        LogEx.info(getTag(), "name: " + cfg + ", val: " + val);
        configs.put(cfg, val);
        return this;
    }

    /*package*/ Application getApplication() {
        Preconditions.checkNotEmptyFlag(null != application);
        return application;
    }

    /*package*/ LegoAppDef.LegoAppEnv getEnv() {
        Preconditions.checkNotEmptyFlag(null != env);
        return env;
    }

    /*package*/ String getTtid() {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(ttid));
        return ttid;
    }

    /*package*/ LegoAppDef.LegoModStat getModStat(String moduleName) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(moduleName));
        // Asking for a module that was never put fails this check instead of returning null.
        Preconditions.checkTrue("invalid module: " + moduleName, modStats.containsKey(moduleName));
        return modStats.get(moduleName);
    }

    /*package*/ <T> T getConfig(String cfg, Class<T> clz) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(cfg));
        Preconditions.checkNotEmptyFlag(null != clz);
        Preconditions.checkTrue("invalid cfg: " + cfg, configs.containsKey(cfg));
        // Every stored value is a String, so the cast succeeds only for a class that a String can
        // be cast to, such as String itself.
        return clz.cast(configs.get(cfg));
    }

}
