/*
 * Keeps one process-wide instance that rewrites projection URLs. buildUrl adds the device uuid as
 * a dlnaopt query parameter and a running counter as tpseq. create must run before getInstance and
 * is asserted to run only while no instance exists; DlnaApi calls create on load and destroy on
 * unload. The counter lives on the instance, so it restarts from zero after destroy and a new
 * create.
 */
package com.yunos.tvhelper.youku.dlna.api;

import android.net.Uri;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.youku.multiscreen.Client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DlnaUrlBuilder {

    static void create() {
        Preconditions.checkNotEmptyFlag(instance == null);

        instance = new DlnaUrlBuilder();
    }

    /**
     * Clears the static field before calling release, so getInstance no longer returns the
     * instance being released. Calling it when nothing was created does nothing.
     */
    static void destroy() {
        if (instance != null) {
            DlnaUrlBuilder b = instance;
            instance = null;
            b.release();
        }
    }

    static DlnaUrlBuilder getInstance() {
        Preconditions.checkNotEmptyFlag(instance != null);

        return instance;
    }

    public static boolean isCreated() {
        return instance != null;
    }

    private DlnaUrlBuilder() {
        LogEx.info(tag(), "hit");

    }

    private void release() {
        LogEx.info(tag(), "hit");
    }

    /**
     * Pre-increments the counter, so the first URL gets tpseq=1 and getSeq then returns 1. dlnaopt
     * is added first and tpseq second.
     */
    String buildUrl(String url, Client dev) {
        url = appendDlnaOpt(url, dev);
        url = appendSeq(url, ++ seq);

        return url;
    }

    int getSeq() {
        return seq;
    }

    private String tag() {
        return LogEx.tag(this);
    }

    private String appendDlnaOpt(String url, Client dev) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(url));
        Preconditions.checkNotEmptyFlag(dev != null && dev.checkValid());

        // The uuid comes from the facade's ClientOps. An empty uuid leaves the URL unchanged, and
        // the sequence number is still appended afterwards.
        String uuid = DlnaApi.getBiz().getClientOps().getUuid(dev);
        if (!StringUtils2.isNotEmpty(uuid)) {
            return url;
        }

        return appendParam(url, "dlnaopt", uuid);
    }

    private String appendSeq(String url, int enqSeq) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(url));
        Preconditions.checkNotEmptyFlag(enqSeq >= 0);

        url = appendParam(url, "tpseq", String.valueOf(enqSeq));

        return url;
    }

    // replaces the value of an existing query param, else appends the param
    private String appendParam(String url, String name, String val) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(url));
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(name));
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(val));

        Uri uri = Uri.parse(url);

        if (uri == null) {
            String msg = "parse url failed";
            LogEx.e("", msg);
            return url;
        }

        if (!StringUtils2.isNotEmpty(uri.getQuery())) {
            url += "?" + Uri.encode(name) + "=" + Uri.encode(val);
            return url;
        }

        try {
            // When a query exists, name and value are form-encoded and the regex looks for
            // "?name=" or "&name=" followed by a non-empty value up to the next "&".
            name = URLEncoder.encode(name, "UTF-8");
            val = URLEncoder.encode(val, "UTF-8");

            Pattern r = Pattern.compile("[?&]" + name + "=([^&]+)");
            Matcher m = r.matcher(url);

            if (m.find()) {
                int groupCnt = m.groupCount();
                if (groupCnt != 1) {
                    LogEx.e("", "invalid group cnt: " + m.groupCount());
                    return url;
                }

                final int start = m.start(1), end = m.end(1);
                url = (new StringBuilder(url)).replace(start, end, val).toString();

            } else {
                url += "&" + name + "=" + val;
            }

        } catch (UnsupportedEncodingException e) {
            String msg = "name: " + name + ", val: " + val + ", encode failed: " + e.toString();
            LogEx.e("", msg);
        }

        return url;
    }

    private static DlnaUrlBuilder instance;

    /**
     * Starts at 0 for each new instance and is only advanced by buildUrl.
     */
    private int seq;

}
