/*
 * Reads per-device branding settings from a JSON config held in the remote Orange config and
 * answers the DLNA client queries with them. Each query passes one config string to
 * lookupBranding, which walks the device rules in order, lets matchDeviceRule pick a url index
 * from the first matching rule's buckets, and returns that url entry or a default. getName and
 * applyProps combine the three lookups into a summary string and into properties. A single
 * instance lives in a static field between create and destroy.
 */
package com.yunos.tvhelper.youku.dlna.biz.branding;

import static com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions.checkNotEmptyFlag;
import static com.renretra.tv.lib.ali_tvsharelib.all.utils.PropertiesUtils.putPairs;
import static com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2.isNotEmpty;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.JsonUtils;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.Client;
import com.yunos.tvhelper.support.api.SupportApi;
import com.yunos.tvhelper.utils.cfg.AppCfgs;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Customize DLNA behavior for some TV device
 */
public class BrandingPolicy implements DlnaPublic.ClientOps {

    private String logTag() {
        return LogEx.tag(this);
    }

    /**
     * Set only by create and cleared only by destroy; getInstance requires it to be non-null.
     */
    private static BrandingPolicy instance = null;

    public static void create() {
        // Requires that no instance exists, so create must not be called twice without a destroy
        // in between.
        checkNotEmptyFlag(BrandingPolicy.instance == null);
        BrandingPolicy.instance = new BrandingPolicy();
    }

    public static void destroy() {
        if (null != BrandingPolicy.instance) {
            final BrandingPolicy inst = BrandingPolicy.instance;
            // Cleared before onDestroy runs, so isCreated already reports false during teardown.
            BrandingPolicy.instance = null;
            inst.onDestroy();
        }
    }

    public static BrandingPolicy getInstance() {
        checkNotEmptyFlag(null != BrandingPolicy.instance);
        return BrandingPolicy.instance;
    }

    public static boolean isCreated() {
        return null != BrandingPolicy.instance;
    }

    private BrandingPolicy() {
        LogEx.i(this.logTag(), "hit");
    }

    private void onDestroy() {
        LogEx.i(this.logTag(), "hit");
    }

    @Override
    public <T> T getExtra(Client c, Class<T> clazz, T dft/* must be NON empty */) {
        // Ignores the client and the type and returns the supplied default unchanged, once both it
        // and clazz are checked non-null.
        checkNotEmptyFlag(null != dft);
        checkNotEmptyFlag(null != clazz);

        return dft;
    }

    /**
     * Returns the mp4 flag: true when FORCE_USE_MP4 is set, otherwise the brandingUseMp4 entry for
     * this client parsed as a boolean, where anything but "true" (ignoring case) gives false.
     */
    @Override
    public boolean isValid(Client c) {
        // the branding config is only looked up when mp4 is not forced
        return Boolean.parseBoolean(AppCfgs.getInstance().getBoolean(AppCfgs.AppCfgKey.FORCE_USE_MP4) ? "true" : lookupBranding(c, SupportApi.getSupportBiz().getOrangeService().getOrangeConfig().brandingUseMp4, "false"));
    }

    @Override
    public String getUuid(Client c) {
        // The Orange value is the whole branding JSON and is passed to lookupBranding as its key;
        // a client that matches no rule gets the empty string.
        final String tag = SupportApi.getSupportBiz().getOrangeService().getOrangeConfig().brandingUrlDlnaOpt;
        return lookupBranding(c, tag, "");
    }

    @Override
    public boolean isOnline(Client c) {
        // Looks up the brandingPreStop entry for this client; no match, or any text other than
        // "true" ignoring case, gives false.
        final String tag = SupportApi.getSupportBiz().getOrangeService().getOrangeConfig().brandingPreStop;
        return Boolean.parseBoolean(lookupBranding(c, tag, "false"));
    }

    @Override
    public String getName(Client c) {
        checkNotEmptyFlag(null != c);

        List<String> feats = new LinkedList<String>();

        if (isValid(c))
            feats.add("mp4");

        String uuid = getUuid(c);
        if (isNotEmpty(uuid))
            feats.add("opt " + uuid);

        if (isOnline(c))
            feats.add("stop");

        // Example: mp4 on, url entry "x", stop off gives "mp4;opt x"; with no feature at all the
        // result is null rather than an empty string.
        return feats.isEmpty() ? null : TextUtils.join(";", feats);
    }

    @Override
    public void applyProps(Client c, Properties props) {
        checkNotEmptyFlag(null != c);

        // Writes the same three lookups as getName, but always all three, each as text; the url
        // entry is "" when nothing matched.
        putPairs(props,
                "proj_branding_use_mp4", String.valueOf(isValid(c)),
                "proj_branding_url_dlnaopt", String.valueOf(getUuid(c)),
                "proj_branding_pre_stop", String.valueOf(isOnline(c)));
    }

    private <T> T parseOrDefault(Client c, String key, Class<T> clazz, T dft) {
        final String json = lookupBranding(c, key, JSON.toJSONString(dft));
        final T restWrapper = JsonUtils.parseObject(json, clazz);
        return null != restWrapper ? restWrapper : dft;
    }

    private String lookupBranding(Client c, String key, String dft) {
        checkNotEmptyFlag(null != c);

        // The key is parsed as BrandingConfig JSON; a parse failure or a null devices or urls list
        // is logged and falls through to dft.
        String restRule = null;
        int restIdx = -1;
        final BrandingConfig cfg = JsonUtils.parseObject(key, BrandingConfig.class);
        if (null == cfg) {
            LogEx.e(this.logTag(), "parse json failed");
        } else if (null == cfg.devices) {
            LogEx.e(this.logTag(), "null branding devs");
        } else if (null == cfg.urls) {
            LogEx.e(this.logTag(), "null branding cfgs");
        } else {
            // The first rule giving a non-negative index wins, and that index comes from the
            // rule's buckets, not from the rule's position. Example: rules [A, B] where A fails
            // and B has buckets [[1]] give index 1, so urls ["u0","u1"] yield "u1".
            for (DeviceRule rule : cfg.devices) {
                restIdx = matchDeviceRule(c, rule);
                if (restIdx >= 0)
                    break;
            }

            // An index past the end of urls, or an empty url entry, also ends in dft.
            if (restIdx >= 0 && restIdx < cfg.urls.size())
                restRule = cfg.urls.get(restIdx);
        }

        if (!isNotEmpty(restRule))
            restRule = dft;

        return restRule;
    }

    private int matchDeviceRule(Client c, DeviceRule rule) {
        checkNotEmptyFlag(null != c);

        if (null == rule)
            return -1;

        boolean isMatch = false;

        // match uuid
        do {
            // A non-empty uuid decides alone: the rule's uuid, lowercased, must contain the
            // client's lowercased uuid as a substring, and manufacturer, model and name are then
            // not checked.
            if (isNotEmpty(rule.uuid)) {
                isMatch = rule.uuid.toLowerCase().contains(c.getDeviceUuid().toLowerCase());
                LogEx.i(this.logTag(), "dev uuid match: " + isMatch);
                break;
            }

            // match manufacturer
            if (isNotEmpty(rule.manufacturer) && !regexMatches(c.getManufacturer(), rule.manufacturer))
                return -1;

            // match model
            if (isNotEmpty(rule.model) && !regexMatches(c.getModel(), rule.model))
                return -1;

            // match name
            if (isNotEmpty(rule.name) && !regexMatches(c.getName(), rule.name))
                return -1;

            // Reached when every non-empty field among manufacturer, model and name fully matches
            // its regex; a rule with all four fields empty matches any client.
            isMatch = true;
        } while (false);

        if (!isMatch)
            return -1;

        // match bucket
        if (null != rule.buckets) {
            // Entries are scanned in order: a one-element entry returns its index outright, a
            // three-element entry [idx, min, max] returns idx only when the client's bucket lies
            // within min..max inclusive, and null entries or other lengths are skipped. Example:
            // [[2,0,49],[3]] with bucket 70 returns 3.
            for (Integer[] arr : rule.buckets) {
                if (null == arr)
                    continue;

                if (1 == arr.length) {
                    // ok
                    return arr[0];
                }

                if (3 == arr.length) {
                    if (c.getBucket() >= arr[1] && c.getBucket() <= arr[2]) {
                        return arr[0];
                    }
                }
            }

            // A rule that matched the device still yields -1 when buckets is null or no entry
            // applies.
            return -1;

        } else {
            return -1;
        }

    }

    private boolean regexMatches(String value, String regex) {
        // Both must be non-empty, so a client with an empty manufacturer, model or name fails this
        // check whenever the rule sets that field.
        checkNotEmptyFlag(isNotEmpty(value));
        checkNotEmptyFlag(isNotEmpty(regex));

        boolean restMatch = false;
        try {
            // matches() needs the whole value to match, ignoring case; an invalid pattern is
            // logged and counts as no match.
            final Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(value);
            restMatch = matcher.matches();
        } catch (PatternSyntaxException ex) {
            LogEx.e(this.logTag(), "PatternSyntaxException: " + ex.toString());
        }

        return restMatch;
    }

    /**
     * Shape of the branding JSON: device rules, plus the urls that the rules' bucket indexes point
     * into.
     */
    public static class BrandingConfig {
        public List<DeviceRule> devices;
        public List<String> urls;
    }

    public static class DeviceRule {
        public String uuid;
        public String manufacturer;
        public String model;
        public String name;

        /**
         * <pre>
         * each item is an array(eg. idx, min, max), or simple `idx`.
         * </pre>
         */
        public List<Integer[]> buckets;
    }
}
