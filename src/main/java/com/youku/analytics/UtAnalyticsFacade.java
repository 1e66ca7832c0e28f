/*
 * Static facade between app code and the UT analytics tracker. initSdk or initStatistics collect
 * device data and app identity, and initUtSdk configures the tracker itself with global
 * properties. Page hooks push page names and properties, while click, custom and H5 hooks send
 * hits or store source args. Shared state lives in ControlArgs, which holds the page name, the
 * args of the last click and the vvlink. After a click or H5 update, ControlArgs.getArgs() is
 * handed to updateNextPageProperties so the next page inherits them, and the apply*Args methods
 * copy those stored args into an AnalyticsInfo at create, play and destroy.
 */
package com.youku.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecurityThridRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.ut.mini.internal.UTTeamWork;
import com.youku.analytics.data.DeviceProfile;
import com.youku.analytics.utils.ControlArgs;
import com.youku.analytics.utils.DeviceUtils;
import com.youku.analytics.utils.Logger2;
import com.youku.analytics.utils.SpmMappings;
import com.youku.nobelsdk.NobelManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UtAnalyticsFacade {

    /**
     * Tag for every debugWithTag call in this class; the init and H5 methods log through untagged
     * Logger2 calls instead.
     */
    private static final String LOG_TAG = "Youku_Analytics_UT";

    /**
     * With a null context only two error lines are logged and nothing else runs, so DeviceUtils
     * and DeviceProfile keep their previous state.
     */
    public static void initSdk(Context context, String appName, String pid) {
        if (context == null) {
            Logger2.error("input context can't be null.");
            Logger2.error("初始化失败");
            return;
        }
        // The context is stored in DeviceUtils first; the receiver registration and device
        // collection that follow run after it.
        DeviceUtils.setContext(context);
        // 添加对监听网络连接状态改变的注册
        Logger2.info("添加对监听网络连接状态改变的注册");
        DeviceUtils.registerConnectionReceiver();
        DeviceUtils.collectDeviceInfo(context);
        // appName and pid land in static DeviceProfile fields, so calling init again overwrites
        // them.
        DeviceProfile.appName = appName;
        DeviceProfile.pid = pid;
        // This debug line is logged on every init, but device details are printed only when
        // DeviceUtils reports the app as debuggable.
        Logger2.debug("测试模式开启，打印初始化信息:");
        if (DeviceUtils.isDebuggable()) {
            DeviceUtils.printDeviceInfo(context);
        }
    }

    /**
     * Delegates to DeviceUtils; initUtSdk publishes this value as the "guid" global property and
     * as the real-time debug key.
     */
    public static String getGuid(Context context) {
        return DeviceUtils.getGuid(context);
    }

    /**
     * Returns the utdid from DeviceUtils; initUtSdk publishes it as the "rguid" global property.
     */
    public static String getRguid(Context context) {
        return DeviceUtils.getUtdid(context);
    }

    /**
     * Only unregisters the connection receiver that initSdk registered; tracker state and
     * ControlArgs are left as they are.
     */
    public static void stopSession() {
        DeviceUtils.unregisterConnectionReceiver();
    }

    /**
     * The map the apply*Args methods read from, and the one passed to updateNextPageProperties
     * after clicks and H5 updates.
     */
    public static HashMap<String, String> getLastControlArgs() {
        return ControlArgs.getArgs();
    }

    /**
     *
     * @param context
     * @param pageName
     * @param spmCnt
     * @param controlArgs
     */
    public static void startPageSession(Activity context, String pageName, String spmCnt,
            HashMap<String, String> controlArgs) {
        // A null context is only logged; no page name or properties are updated in that case.
        Logger2.debugWithTag(LOG_TAG, "测试utsdk页面埋点startSessionForUt");
        if (context == null) {
            Logger2.debugWithTag(LOG_TAG, "unexpected null context in " + "startSessionForUt");
        } else {
            // ControlArgs gets the page name before the tracker does, so both hold the same name
            // for this page.
            ControlArgs.setPageName(pageName);
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(context, pageName);

            // Existing page properties are fetched so spm-cnt and controlArgs are merged into them
            // instead of replacing them; a null result starts from an empty map.
            Map<String, String> currentPageProperties = UTAnalytics.getInstance().getDefaultTracker()
                    .getPageProperties(context);

            if (null == currentPageProperties) {
                currentPageProperties = new HashMap<String, String>();
            }
            // controlArgs is merged after spm-cnt, so a "spm-cnt" key inside controlArgs wins. For
            // example, spmCnt "a.b" with controlArgs {"spm-cnt":"x.y"} ends with "x.y".
            if (!TextUtils.isEmpty(spmCnt)) {
                currentPageProperties.put("spm-cnt", spmCnt);
            }
            if (controlArgs != null && controlArgs.size() > 0) {
                currentPageProperties.putAll(controlArgs);
            }
            // ControlArgs records the merged map and the raw controlArgs before the same merged
            // map is written back to the tracker.
            ControlArgs.setPageArgs(pageName, currentPageProperties, controlArgs);
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(context, currentPageProperties);
        }
    }

    /**
     * Toggles only Logger2 output; the tracker's own log flag comes from isDebug in initUtSdk.
     */
    public static void setLogEnabled(boolean isDebug) {
        Logger2.setEnabled(isDebug);
    }

    /**
     * 旧埋点入口,已废弃,不做任何处理.
     *
     * @param refPageName
     * @param ref
     * @param curPageName
     * @param spm
     * @param controlArgs
     */
    @Deprecated
    public static void trackLegacyPage(Context context, String refPageName, String ref, String curPageName, String spm, HashMap<String, String> controlArgs) {
    }

    /**
     * 旧埋点入口,已废弃,不做任何处理.
     *
     * @param context
     * @param appName
     * @param appKey
     * @param channel
     */
    @Deprecated
    public static void trackLegacyInit(Context context, String appName, String appKey, String channel) {
    }

    /**
     * 埋点,只用refercode上报ut控件点击.
     *
     * @param refercode   前端传入的refercode
     * @param controlArgs 控件中配置的参数
     */
    public static void trackPageClick(Context context, String refPageName, String ref, String curPageName, String refercode, String clickId, String controlName, HashMap<String, String> controlArgs) {
        // Delegates to processPageClick with the refercode and control args.
        processPageClick(refercode, controlArgs);
    }

    /**
     * 埋点 简短版模式.
     *
     * @param refercode   前端传入的refercode
     * @param controlArgs 控件中配置的参数
     */
    public static void trackPageClickShort(Context context, String refPageName, String ref, String curPageName, String refercode, String controlName, HashMap<String, String> controlArgs) {
        processPageClick(refercode, controlArgs);
    }

    /**
     * Sends a hit only after five gates pass: ref is non-empty, ControlArgs accepts it as a
     * refercode, its split key is in spmMap, and the mapped page and control names are both
     * non-empty. Failing any gate returns without sending.
     */
    private static void processPageClick(String ref, HashMap<String, String> controlArgs) {
        Logger2.debugWithTag(LOG_TAG, "processPageClickForUt");
        try {
            if (!TextUtils.isEmpty(ref)) {
                // ut事件
                if (ControlArgs.isValidRefercode(ref)) {
                    // The split key, not the full refercode, is the lookup key into spmMap,
                    // pageNames and controlNames.
                    String splitRefercode = ControlArgs.splitRefercode(ref);
                    Logger2.debugWithTag(LOG_TAG, "splitRefercode:" + splitRefercode);
                    if (SpmMappings.spmMap.containsKey(splitRefercode)) {
                        String pageNameByRefercode = SpmMappings.pageNames.get(splitRefercode);
                        if (TextUtils.isEmpty(pageNameByRefercode)) {
                            Logger2.debugWithTag(LOG_TAG, "ut控件埋点,页面名称为空,不发送数据,返回.");
                            return;
                        }
                        String nameByRefercode = SpmMappings.controlNames.get(splitRefercode);
                        if (TextUtils.isEmpty(nameByRefercode)) {
                            Logger2.debugWithTag(LOG_TAG, "ut控件埋点,控件名称为空,不发送数据,返回.");
                            return;
                        }
                        UTHitBuilders.UTControlHitBuilder tempBuilder = new UTHitBuilders.UTControlHitBuilder(pageNameByRefercode, nameByRefercode);
                        // Args derived from the refercode are filled first and the control args
                        // second, both into the same builder before it is built.
                        ControlArgs.fillRefBuilder(ref, controlArgs, tempBuilder);
                        ControlArgs.fillControlBuilder(pageNameByRefercode, nameByRefercode, controlArgs, tempBuilder);

                        UTAnalytics.getInstance().getDefaultTracker().send(tempBuilder.build());

                        // After the hit is sent, the refercode is cleared from ControlArgs, and
                        // the remaining stored args are queued as the next page's properties.
                        ControlArgs.clearRefercode(ref);
                        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(ControlArgs.getArgs());
                    } else {
                        Logger2.debugWithTag(LOG_TAG, "spmMap没命中前端传入的refercode,不上报ut数据,直接返回");
                    }
                }
            }
        } catch (Exception | Error e) {
        }
    }


    /**
     * An empty page name or control name is logged and nothing is sent; the checks run in that
     * order.
     */
    public static void controlClick(String pageName, String controlName, HashMap<String, String> controlArgs) {
        Logger2.debugWithTag(LOG_TAG, "utControlClick");
        try {
            if (TextUtils.isEmpty(pageName)) {
                Logger2.debugWithTag(LOG_TAG, "ut控件埋点,页面名称为空,不发送数据,返回.");
            } else if (TextUtils.isEmpty(controlName)) {
                Logger2.debugWithTag(LOG_TAG, "ut控件埋点,控件名称为空,不发送数据,返回.");
            } else {
                UTHitBuilders.UTControlHitBuilder tempBuilder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
                //合并从尖兵拿到的在线参数
                Map<String, String> array = NobelManager.getInstance().addUtparam(controlArgs);
                // Only ControlArgs' own stored values are merged at this step, because null is
                // passed for the control args.
                ControlArgs.fillBuilder(array, tempBuilder);
                //合并ControlArgs的参数
                ControlArgs.fillControlBuilder(pageName, controlName, null, tempBuilder);
                UTAnalytics.getInstance().getDefaultTracker().send(tempBuilder.build());
                //存储spm等参数,,每次调用使用array去更新ControlArgs
                ControlArgs.putArgs(array);
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(ControlArgs.getArgs());
            }
        } catch (Exception e) {
            // Exceptions and Errors are printed and not rethrown, so a tracker failure never
            // reaches the caller.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    //自定义事件
    public static void customEvent(String eventId, int type, String eventName, String arg1, String arg2, Map<String, String> arg3) {
        // The event is recorded in ControlArgs before the hit is built, so it is recorded even if
        // building or sending throws.
        Logger2.debugWithTag(LOG_TAG, "utCustomEvent");
        try {
            ControlArgs.recordCustomEvent(eventId, type, eventName, arg1, arg2, arg3);
            UTOriginalCustomHitBuilder tempBuilder = new UTOriginalCustomHitBuilder(eventId, type, eventName, arg1, arg2, arg3);
            UTAnalytics.getInstance().getDefaultTracker().send(tempBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are also logged through Logger2; Errors are only printed.
            Logger2.error(e.getLocalizedMessage());
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Has the same effect as stopSession.
     */
    public static void stopSessionWithContext(Context context, String pageName) {
        stopSession();
    }


    /**
     * @param context   上下文
     * @param userAgent useragent
     * @param pid       pid,appkey
     * @param appName   app名称
     * @desc 初始化utanalyzer的相关参数
     */
    public static void initStatistics(Context context, String userAgent, String pid, String appName) {
        // Logs the three values, then calls initSdk with the arguments reordered as appName then
        // pid.
        Logger2.debug("*********************初始化统计sdk:*********************");
        Logger2.debug("userAgent:" + userAgent);
        Logger2.debug("pid:" + pid);
        Logger2.debug("appName:" + appName);
        initSdk(context, appName, pid);
    }

    /**
     * Configures the tracker itself, while initSdk handles device data; getGuid and getRguid are
     * read from DeviceUtils here.
     */
    public static void initUtSdk(Application application,
                                 Context context, boolean isDebug, String appKey,
                                 String channelId, String pid) {
        try {
            // With automatic page tracking off, page names and properties come only from
            // startPageSession, pageAppear and the related calls below.
            UTAnalytics.getInstance().turnOffAutoPageTrack(); //关闭自动页面Trace
            // The application instance is registered before the global properties are set, on the
            // same tracker singleton.
            setAppInstance(application, context, isDebug, appKey, channelId);
            // Global properties pid, guid and rguid are set once here on the default tracker.
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("pid", pid);
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("guid", UtAnalyticsFacade.getGuid(context));
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("rguid", UtAnalyticsFacade.getRguid(context));
            //真机调试samplging比例
            if (isDebug) {
                enableRealTimeDebug(context);
            }
        } catch (Exception e) {
            // Any failure during setup is logged and swallowed, so a partial configuration is
            // possible if a later step throws.
            e.printStackTrace();
            Logger2.debug("initUTSDK().isUtEnabled().Exception:" + e);
        } catch (Error e) {
            e.printStackTrace();
            Logger2.debug("initUTSDK().isUtEnabled().Error:" + e);
        }
    }

    /**
     * Registers an anonymous IUTApplication that captures the final parameters; the tracker
     * queries its getters for version, channel, auth and crash handling.
     */
    private static void setAppInstance(Application application,
                                       final Context context, final boolean isDebug,
                                       final String appKey, final String channelId) {
        Logger2.debug("initUTSDK().context:" + context);
        UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {
            @Override
            public String getUTAppVersion() {
                // The version is read from DeviceUtils on each call, not cached in this object.
                String appVersionName = DeviceUtils.getAppVersionName();
                Logger2.debug("getUTAppVersion().getAppVersionName:" + appVersionName);
                return appVersionName;
            }

            @Override
            public String getUTChannel() {
                Logger2.debug("getUTChannel.channelId:" + channelId);
                return channelId;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                Logger2.debug("getUTRequestAuthInstance");
                // Request signing is built from the appKey given to initUtSdk.
                return new UTSecurityThridRequestAuthentication(appKey, "");
            }

            @Override
            public boolean isUTLogEnable() {
                Logger2.debug("isUTLogEnable:" + isDebug);
                return isDebug;
            }

            @Override
            public boolean isAliyunOsSystem() {
                Logger2.debug("isAliyunOsSystem");

                // Always reports a non-Aliyun OS.
                return false;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                Logger2.debug("getUTCrashCraughtListener");
                // No crash listener is supplied, which matches isUTCrashHandlerDisable returning
                // true below.
                return null;
            }


            //在application中设置为true.
            @Override
            public boolean isUTCrashHandlerDisable() {
                Logger2.debug("isUTCrashHandlerDisable");
                return true;
            }
        });
    }

    /**
     * Builds the options map for UTTeamWork real-time debug: upload address, the guid as
     * debug_key, and sampling set to "true".
     */
    private static void enableRealTimeDebug(Context context) {
        Map<String, String> debugKeys = new HashMap<String, String>();
        debugKeys.put("debug_api_url", "https://debug-upload.example/upload_records_from_client");
        Logger2.debugWithTag(LOG_TAG, "将guid赋值为debug_key:" + UtAnalyticsFacade.getGuid(context));
        debugKeys.put("debug_key", UtAnalyticsFacade.getGuid(context));
        debugKeys.put("debug_sampling_option", "true");
        UTTeamWork.getInstance().turnOnRealTimeDebug(debugKeys);
    }


    /**
     * Copies spm-url, track_info, scg_id, scm and utparam-url from the last control args into
     * data. A missing key yields null from HashMap.get, and that null is passed to the setter.
     */
    public static void applyCreateArgs(AnalyticsInfo data) {
        //创建参数
        Logger2.debugWithTag(LOG_TAG, "onCreate接口,UtSdkTools.getLastControlArgsMap().get(\"spm-url\"):" + UtAnalyticsFacade.getLastControlArgs().get(APPEND_REF_KEY));
        data.setSpm(UtAnalyticsFacade.getLastControlArgs().get(APPEND_REF_KEY));
        data.setTrackInfo(UtAnalyticsFacade.getLastControlArgs().get("track_info"));
        data.setScgId(UtAnalyticsFacade.getLastControlArgs().get("scg_id"));
        data.setScm(UtAnalyticsFacade.getLastControlArgs().get("scm"));
        data.setUtparam(UtAnalyticsFacade.getLastControlArgs().get(APPEND_UTPARAM_KEY));
    }

    /**
     * The page's vvlink is copied only when the page has a non-empty one and data has none. For
     * example, page vvlink "v1" with data vvlink "" gives "v1", but data vvlink "v0" stays "v0".
     */
    public static void applyResumeArgs(AnalyticsInfo data, Object context) {
        Logger2.debugWithTag(LOG_TAG, "onResume接口");
        //vvlink
        Map<String, String> currentPageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(context);
        if (currentPageProperties != null && !TextUtils.isEmpty(currentPageProperties.get("vvlink"))) {
            if (TextUtils.isEmpty(data.getVvlink())) {
                Logger2.debugWithTag(LOG_TAG, "currentPageProperties.get(\"vvlink\"):" + currentPageProperties.get("vvlink"));
                data.setVvlink(currentPageProperties.get("vvlink"));
            }
        }
    }

    /**
     * Keys shared by applyCreateArgs and applyPlayArgs for the source spm and utparam in the
     * stored args.
     */
    private static final String APPEND_REF_KEY = "spm-url";
    private static final String APPEND_UTPARAM_KEY = "utparam-url";

    /**
     * 设置播放时的来源参数.
     *
     * @param data
     * @param isAuto
     */
    public static void applyPlayArgs(AnalyticsInfo data, boolean isAuto) {
        // The stored vvlink entry is overwritten with data's vvlink on both auto and manual play,
        // before data receives the args map.
        Logger2.debugWithTag(LOG_TAG, "onPlay接口,isAuto:" + isAuto);
        // vvlink
        ControlArgs.getMutableArgs().put("vvlink", data.getVvlink());
        data.setControlArgs(ControlArgs.getMutableArgs());
        // 非自动播放时才更新来源参数
        if (!isAuto) {
            Logger2.debugWithTag(LOG_TAG, "onPlay接口,UtSdkTools.getLastControlArgsMap().get(\"spm-url\"):" + UtAnalyticsFacade.getLastControlArgs().get(APPEND_REF_KEY));
            data.setSpm(UtAnalyticsFacade.getLastControlArgs().get(APPEND_REF_KEY));

            // data's vvlink is blanked only after its value was already put into the args map
            // above.
            data.setVvlink("");
            data.setTrackInfo(UtAnalyticsFacade.getLastControlArgs().get("track_info"));
            data.setScgId(UtAnalyticsFacade.getLastControlArgs().get("scg_id"));
            data.setScm(UtAnalyticsFacade.getLastControlArgs().get("scm"));
            data.setUtparam(UtAnalyticsFacade.getLastControlArgs().get(APPEND_UTPARAM_KEY));
        }
    }

    /**
     * 接收一个spm的map.
     *
     * @param data
     * @param isAuto
     */
    public static void applyPlayArgsMap(AnalyticsInfo data, boolean isAuto, Map<String, String> spmMap) {
        // Works like applyPlayArgs, but the manual-play source fields come from the caller's map.
        // Its keys are "spm" and "utparam", not "spm-url" and "utparam-url".
        Logger2.debugWithTag(LOG_TAG, "onPlay接口,isAuto:" + isAuto);
        // vvlink
        ControlArgs.getMutableArgs().put("vvlink", data.getVvlink());
        data.setControlArgs(ControlArgs.getMutableArgs());
        // 非自动播放时才更新来源参数
        if (!isAuto) {
            // spmMap is read only when isAuto is false; a null map then throws here, because this
            // method has no catch.
            data.setSpm(spmMap.get("spm"));

            data.setVvlink("");
            data.setTrackInfo(spmMap.get("track_info"));
            data.setScgId(spmMap.get("scg_id"));
            data.setScm(spmMap.get("scm"));
            data.setUtparam(spmMap.get("utparam"));
        }
    }

    /**
     * Blanks spm, vvlink, trackInfo, scgId and scm; utparam and the control args are not touched.
     */
    public static void applyDestroyArgs(AnalyticsInfo data) {
        Logger2.debugWithTag(LOG_TAG, "onDestroy接口");
        data.setSpm("");
        data.setVvlink("");
        data.setTrackInfo("");
        data.setScgId("");
        data.setScm("");
    }

    /**
     * 作用:给vvlink添加控制日志
     *
     * @param context
     * @param vvlinkArgs
     */
    public static void addVvlink(Object context, HashMap<String, String> vvlinkArgs) {
        // Existing page vvlink JSON is parsed and vvlinkArgs is merged over it, so its keys win.
        // For example, {"a":"1","b":"2"} plus {"b":"3"} gives {"a":"1","b":"3"}.
        Logger2.debugWithTag(LOG_TAG, "addVvlink接口");
        try {
            HashMap<String, String> properties = new HashMap<String, String>();
            Map<String, String> currentPageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(context);
            if (currentPageProperties != null && !TextUtils.isEmpty(currentPageProperties.get("vvlink"))) {
                Map<String, String> parseJsonAsMap = DeviceUtils.parseJsonToMap(currentPageProperties.get("vvlink"));
                parseJsonAsMap.putAll(vvlinkArgs);
                properties.put("vvlink", DeviceUtils.mapToJson(parseJsonAsMap));
                // The merged vvlink goes to the next page's properties and to ControlArgs; the
                // current page's properties are not changed.
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                ControlArgs.setVvlink(DeviceUtils.mapToJson(parseJsonAsMap));
            } else {
                // Without an existing vvlink, vvlinkArgs alone is serialized.
                properties.put("vvlink", DeviceUtils.mapToJson(vvlinkArgs));
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                ControlArgs.setVvlink(DeviceUtils.mapToJson(vvlinkArgs));
            }
        } catch (Exception | Error e) {
        }
    }

    /**
     * 作用：在a页面跳转到b页面的时候，延续页面维度信息
     *
     * @param context
     */
    public static void continuePageProperties(Object context) {
        // Carries the current page's vvlink unchanged to the next page and into ControlArgs;
        // nothing happens when the page has none.
        Logger2.debugWithTag(LOG_TAG, "continuePageProperties接口");
        try {
            HashMap<String, String> properties = new HashMap<String, String>();
            Map<String, String> currentPageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(context);
            if (currentPageProperties != null && !TextUtils.isEmpty(currentPageProperties.get("vvlink"))) {
                properties.put("vvlink", currentPageProperties.get("vvlink"));
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                ControlArgs.setVvlink(currentPageProperties.get("vvlink"));
            }
        } catch (Exception | Error e) {
        }
    }

    /**
     * 作用：更新A页面vvlink中的参数，不跳转到b页面
     *
     * @param context
     * @param vvlinkArgs
     */
    public static void updateVvlink(Object context, HashMap<String, String> vvlinkArgs) {
        // Replaces the current page's vvlink with vvlinkArgs serialized to JSON, with no merge
        // with the old value and no ControlArgs update.
        Logger2.debugWithTag(LOG_TAG, "updateVVlink接口");
        try {
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("vvlink", DeviceUtils.mapToJson(vvlinkArgs));
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(context, properties);
        } catch (Exception | Error e) {
        }
    }

    /**
     * 作用：删除a页面vvlink中的参数，不跳转到b页面
     *
     * @param context
     */
    public static void clearVvlink(Object context) {
        // The vvlink key is removed from the fetched properties map, and that map is written back
        // to the same page.
        Logger2.debugWithTag(LOG_TAG, "clearVVlink接口");
        try {
            Map<String, String> currentPageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(context);
            if (currentPageProperties != null && !TextUtils.isEmpty(currentPageProperties.get("vvlink"))) {
                currentPageProperties.remove("vvlink");
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(context, currentPageProperties);
            }
        } catch (Exception | Error e) {
        }
    }

    /**
     * A target URL whose query contains spm=a.b.c stores spm "a.b.c" and track_info {"h5url":
     * sourceUrl} in ControlArgs, then queues them for the next page. An empty URL or a missing spm
     * stores nothing.
     */
    public static void updateH5Args(String targetUrl, String sourceUrl) {
        Logger2.error("targetUrl->" + targetUrl + "\nsourceUrl->" + sourceUrl);
        if (TextUtils.isEmpty(targetUrl)) {
            Logger2.error("updateH5Args");
            return;
        }
        try {
            // Only the spm query parameter is read from the target URL.
            String spm = Uri.parse(targetUrl).getQueryParameter("spm");
            if (!TextUtils.isEmpty(spm)) {
                Map<String, String> track_info_map = new HashMap<String, String>(1);
                track_info_map.put("h5url", sourceUrl);

                Map<String, String> params = new HashMap<String, String>(2);
                params.put("spm", spm);
                JSONObject jsonObject = new JSONObject(track_info_map);
                params.put("track_info", jsonObject.toString());
                // putArgs merges these two keys into the stored args, and the full stored map is
                // then queued for the next page.
                ControlArgs.putArgs(params);
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(ControlArgs.getArgs());
            }
        } catch (Exception e) {
            Logger2.error("getQueryParameter error");
            e.printStackTrace();
        }
    }


    /**
     * Passes straight through to the default tracker.
     */
    public static void skipNextPageBack() {
        UTAnalytics.getInstance().getDefaultTracker().skipNextPageBack();
    }

    /**
     * Passes straight through to the default tracker; no ControlArgs state is touched.
     */
    public static void pageAppear(Object pageObj) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(pageObj);
    }


    /**
     * Writes utparam-cnt into the page's properties before telling the tracker the page
     * disappeared, so the value is set when the tracker handles it.
     */
    public static void pageDisAppear(Object pageObj) {
        Map<String, String> currentPageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(pageObj);
        Map<String, String> params = NobelManager.getInstance().addUtparamCnt(currentPageProperties);
        String utparamStr = params.get("utparam-cnt");
        // When no utparam-cnt is present, a fixed abtest default is used, so ControlArgs always
        // receives a non-empty value here.
        if (TextUtils.isEmpty(utparamStr)) {
            utparamStr = "{\"abtest\":\"0\"}";
            params.put("utparam-cnt", utparamStr);
        }
        ControlArgs.setUtparamCnt(utparamStr);

        // The page name comes from UTPageHitHelper's current page, not from pageObj, and
        // ControlArgs stores it with the updated params.
        String currentPageName = UTPageHitHelper.getInstance().getCurrentPageName();
        ControlArgs.setPageArgs(currentPageName, params, null);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObj, params);
        try {
            Logger2.debug("pageDisAppear->" + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageObj);
    }


    /**
     * Passes straight through to the tracker's pageAppearDonotSkip.
     */
    public static void pageAppearDonotSkip(Object pageObj) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(pageObj);
    }


    /**
     * Passes straight through to the tracker's skipPage.
     */
    public static void skipPage(Object pageObj) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(pageObj);
    }
}
