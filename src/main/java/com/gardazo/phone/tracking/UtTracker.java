/*
 * Static wrappers around the UT analytics default tracker for the page lifecycle and for click,
 * exposure and custom events. enterPage or appearPage names the current page and stores its spmCnt
 * in a static field. leavePage passes that stored value to the next page as "spm_url" and clears
 * it, so page calls are expected to go enter or appear first and leave afterwards. The click and
 * exposure methods put the given spm into the properties and send a built hit. Every event method
 * catches exceptions, so a tracking failure is logged instead of reaching the caller.
 */
package com.gardazo.phone.tracking;

import android.app.Activity;
import android.text.TextUtils;

import com.gardazo.phone.util.LogUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * UT 统计辅助类
 *
 */

public final class UtTracker {

    /**
     * Shared by all pages: the latest enterPage or appearPage with a non-empty spmCnt overwrites
     * it, and leavePage consumes it once.
     */
    private static String lastSpmCnt;

    /**
     * 更新页面：updatePageName + updatePageProperties
     */
    public static void enterPage(Activity activity, String pageName, String spmCnt, HashMap<String, String> pageProperties){
        // Only renames the page already tracked for this activity; appearPage instead registers
        // the appearance through pageAppearDonotSkip.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, pageName);
        if (!TextUtils.isEmpty(spmCnt)){
            //记录上一个页面的 cnt参数，在离开页面的时候需要设置
            lastSpmCnt = spmCnt;
            // A non-null caller map is changed in place to hold "spm_cnt". With an empty spmCnt
            // the map goes to updatePageProperties unchanged, possibly null.
            if(pageProperties==null){
                pageProperties = new HashMap<String, String>();
            }
            pageProperties.put("spm_cnt",spmCnt);
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, pageProperties);
    }

    /**
     * 跳过页面 skipPage
     */
    public static void skipPage2(Object activity) {
        // Hands the object straight to the tracker's skipPage.
        UTAnalytics.getInstance().getDefaultTracker().skipPage(activity);
    }

    /**
     * 进入页面 pageAppear
     */
    public static void pageAppear2(Object activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity);
    }

    /**
     * 进入页面：pageAppearDonotSkip + updatePageProperties
     */
    public static void appearPage(Activity activity, String pageName, String spmCnt, HashMap<String, String> pageProperties){
        // Registers the page appearance under the given name, then records spmCnt exactly as
        // enterPage does.
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity, pageName);
        if (!TextUtils.isEmpty(spmCnt)){
            //记录上一个页面的 cnt参数，在离开页面的时候需要设置
            lastSpmCnt = spmCnt;
            if (pageProperties == null){
                pageProperties = new HashMap<String, String>();
            }
            pageProperties.put("spm_cnt",spmCnt);
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, pageProperties);
    }

    /**
     * 离开页面：pageDisAppear + updateNextPageProperties
     */
    public static void leavePage(Object activity){
        // spm_url is set only if a page stored an spmCnt. For example, appearPage with "X"
        // followed by leavePage gives the next page spm_url "X", and a second leavePage adds
        // nothing.
        if (!TextUtils.isEmpty(lastSpmCnt)){
            //下一个页面的spmURl就等于当前页面的spmCnt
            Map<String, String> utNextPageProperties = new HashMap<String, String>();
            utNextPageProperties.put("spm_url", lastSpmCnt);
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(utNextPageProperties);
            // Cleared so the value links only to the one page that comes next.
            lastSpmCnt = null;
        }
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }

    /**
     * 点击事件埋点 UT埋点：按钮点击事件 spm参数，注意必填
     * @param pageName 当前页面
     * @param controlName 按钮的名称
     */
    public static void trackClick(String pageName, String controlName,String spm){
        // Passes null properties, so trackClickWithProps creates a fresh map that holds only spm.
        trackClickWithProps(pageName,controlName,spm,null);
    }

    /**
     * UT埋点：按钮点击事件 ,带额外属性参数
     */
    public static void trackClickWithProps(String pageName, String controlName, String spm, HashMap<String,String> properties){
        try{
            HashMap<String,String> pro = properties;
            if(pro==null){
                pro = new HashMap<String, String >();
            }
            // Writes into the caller's map if one was given and replaces any "spm" entry it
            // already had.
            pro.put("spm",spm);

            UTHitBuilders.UTControlHitBuilder utControlHitBuilder= new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
            utControlHitBuilder.setProperties(pro);
            UTAnalytics.getInstance().getDefaultTracker().send(utControlHitBuilder.build());
        }catch (Exception e){
            // Failures are only written to the debug log, and the event is dropped.
            LogUtil.d("UIClick Statistcis error");
        }
    }

    /**
     * 事件展示埋点 UT埋点：2201 控件曝光事件 ,spm参数必填
     */
    public static void trackExposure(String pageName, String eventName, String spm){
        try{
            // A fresh map holding only spm; the same map goes to the builder's constructor and to
            // setProperties, with event id 2201.
            HashMap<String,String> pro = new HashMap<String, String >();
            pro.put("spm",spm);
            UTOriginalCustomHitBuilder utControlHitBuilder= new UTOriginalCustomHitBuilder(pageName,
                    2201, eventName,
                    null,null,pro);
            utControlHitBuilder.setProperties(pro);
            UTAnalytics.getInstance().getDefaultTracker().send(utControlHitBuilder.build());
        }catch (Exception e){
            LogUtil.d("UIShown Statistcis error");
        }
    }

    /**
     * 事件展示埋点 UT埋点：2201 控件曝光事件 ,带额外属性参数，spm必填
     */
    public static void trackExposureWithProps(String pageName, String eventName, String spm,Map<String,String> properties){
        try{
            // Unlike trackExposure, this keeps the caller's properties and adds "spm" to that same
            // map.
            Map<String,String> pro = properties;
            if(pro==null){
                pro = new HashMap<String, String >();
            }
            pro.put("spm",spm);
            UTOriginalCustomHitBuilder utControlHitBuilder= new UTOriginalCustomHitBuilder(pageName,
                    2201, eventName,
                    null,null,pro);
            utControlHitBuilder.setProperties(pro);
            UTAnalytics.getInstance().getDefaultTracker().send(utControlHitBuilder.build());
        }catch (Exception e){
            LogUtil.d("UIShown Statistcis error");
        }
    }

    /**
     * 自定义事件埋点
     * @param pageName 当前页面名称
     * @param eventName 控件名称
     * @param properties 自定义字段
     */
    public static void trackCustomEvent(String pageName, String eventName, Map<String, String> properties) {
        try {
            // No spm is added here; the properties are passed to the builder exactly as given.
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);//eventName业务上需要统计的事件名，如"购买"
            builder.setEventPage(pageName);
            builder.setProperties(properties);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception e) {
            // Errors are printed as a stack trace rather than sent through LogUtil.
            e.printStackTrace();
        }
    }
}
