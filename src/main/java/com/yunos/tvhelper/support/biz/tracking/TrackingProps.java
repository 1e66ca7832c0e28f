package com.yunos.tvhelper.support.biz.tracking;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.PropertiesUtils;
import com.yunos.lego.LegoApp;

import java.util.Properties;

/**
 * Properties added to every event of the TV helper while its support bundle is started.
 */
public class TrackingProps {
    private static Properties sProps;

    public static void init() {
        sProps = PropertiesUtils.putPairs(new Properties(),
                "tvhelper_ver", LegoApp.getVersionName(),
                "tvhelper_env", String.valueOf(LegoApp.getEnv()));
    }

    public static void destroy() {
        sProps = null;
    }

    static void applyTo(Properties props) {
        if (null != sProps) {
            props.putAll(sProps);
        }
    }
}
