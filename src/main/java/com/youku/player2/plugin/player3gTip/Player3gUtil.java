/*
 * Static helpers for the cellular data tip. They cover free-flow status lookups that read
 * FreeFlowManager and log positive results, and connectivity checks through ConnectivityManager.
 * They also cover a video-info lookup over the event bus, and formatting of megabyte amounts into
 * plain strings or size-spanned labels. No helper keeps state between calls.
 */
package com.youku.player2.plugin.player3gTip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import com.youku.kubus.Event;
import com.youku.oneplayer.EventBusRequests;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.log.PlayerLog;
import com.youku.player2.videoinfo.VideoInfoHelper;
import com.youku.playerservice.util.ModeNameUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Player3gUtil {
    private static final String TAG = "Player3gUtil";

    public static boolean isChinaUnicomFreeFlow() {
        boolean chinaUnicomFreeFlow = FreeFlowManager.getInstance().isChinaUnicomFreeFlow();
        if (chinaUnicomFreeFlow) {
            PlayerLog.debug(TAG, "chinaUnicomFreeFlow");
        }
        return chinaUnicomFreeFlow;
    }

    public static boolean isChinaMobileFreeFlow(Context context) {
        boolean chinaMobileFreeFlow = FreeFlowManager.getInstance().isChinaMobileFreeFlow();
        if (chinaMobileFreeFlow) {
            PlayerLog.debug(TAG, "chinaMobileFreeFlow");
        }
        return chinaMobileFreeFlow;
    }

    public static boolean isChinaTelecomFreeFlow(Context context) {
        boolean chinaTelecomFreeFlow = FreeFlowManager.getInstance().isChinaTelecomFreeFlow();
        if (chinaTelecomFreeFlow) {
            PlayerLog.debug(TAG, "chinaTelecomFreeFlow");
        }
        return chinaTelecomFreeFlow;
    }

    public static boolean isChinaUnicomWoFreeFlow() {
        boolean CUWoFF = FreeFlowManager.getInstance().isChinaUnicomWoFreeFlow();
        if(CUWoFF) {
            PlayerLog.debug(TAG, "chinaUnicomWoFreeFlow");
        }
        return CUWoFF;
    }

    public static boolean isChinaUnicomChangShiFreeFlow() {
        boolean CUChangShiFF = FreeFlowManager.getInstance().isChinaUnicomChangShiFreeFlow();
        if(CUChangShiFF) {
            PlayerLog.debug(TAG, "chinaUnicomChangShiFreeFlow");
        }
        return CUChangShiFF;
    }

    public static  boolean isChinaUnicomWoOrChangShiFreeFlow() {
        // The check short-circuits, so the ChangShi flag is read only when Wo is off.
        boolean isWoOrChangShiChinaUnicomFreeFlow = FreeFlowManager.getInstance().isChinaUnicomWoFreeFlow() || FreeFlowManager.getInstance().isChinaUnicomChangShiFreeFlow();
        if(isWoOrChangShiChinaUnicomFreeFlow) {
            PlayerLog.debug(TAG, "chinaUnicom Wo or Changshi sd FreeFlow");
        }
        return isWoOrChangShiChinaUnicomFreeFlow;
    }

    public static boolean isWapNetwork(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        // Returns true only when an active network exists and its extra info equals 3gwap exactly;
        // with no active network the result is false.
        if (activeNetworkInfo != null && activeNetworkInfo.getExtraInfo() != null && activeNetworkInfo.getExtraInfo().equals("3gwap")) {
            return true;
        } else {
            return false;
        }
    }

    public static String formatTraffic(float showTraffic) {
        String showTrafficStr;
        // Amounts of 1 or more are truncated, not rounded, so 75.9 gives 75. Smaller amounts keep
        // one decimal rounded half up, so 0.36 gives 0.4.
        if (showTraffic >= 1) {
            showTrafficStr = (int) showTraffic + "";
        } else {
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            showTrafficStr = df.format(showTraffic);
        }
        return showTrafficStr;
    }

    public static VideoInfoHelper getVideoInfo(PlayerContext playerContext) {
        // A synchronous event-bus request whose result is cast without a type check, so a body of
        // another type throws ClassCastException.
        VideoInfoHelper mVideoInfo = (VideoInfoHelper) EventBusRequests.request2(playerContext, new Event("kubus://player/request/getyouku_video_info"));
        return mVideoInfo;
    }

    public static SpannableString buildTrafficSpan(float leftMegPercentage) {
        SpannableString leftMegWithTextSpan;
        if (leftMegPercentage > 0) {
            leftMegWithTextSpan = new SpannableString(formatTraffic(leftMegPercentage) + "M 流量");
            // The last three characters, a space and a two-character word, keep normal size. For
            // 75 the string has six characters, and its first three, 75M, are drawn 1.3 times
            // larger. An amount of zero or less gets the fixed label instead.
            leftMegWithTextSpan.setSpan(new RelativeSizeSpan(1.3f), 0, leftMegWithTextSpan.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            leftMegWithTextSpan = new SpannableString("继续观看");
        }
        return leftMegWithTextSpan;
    }

    public static SpannableString buildTrafficSpanWithSource(float leftMegPercentage, int modePosition) {
        SpannableString leftMegWithTextSpan;
        if (leftMegPercentage > 0) {
            String modeName = ModeNameUtil.getModeName(modePosition);
            if (TextUtils.isEmpty(modeName)) {
                leftMegWithTextSpan = new SpannableString(Player3gUtil.formatTraffic(leftMegPercentage) + "M");
                // With no mode name, the whole amount-plus-M string is enlarged.
                leftMegWithTextSpan.setSpan(new RelativeSizeSpan(1.3f), 0, leftMegWithTextSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                if ("杜比影音".equals(modeName)) {
                    // This one mode name is swapped for a shorter form before it is appended.
                    modeName = "杜比";
                }
                leftMegWithTextSpan = new SpannableString(Player3gUtil.formatTraffic(leftMegPercentage) + "M " + modeName);
                RelativeSizeSpan span = new RelativeSizeSpan(1.3f);
                // The enlarged part ends six characters before the end for modePosition 4 and
                // three characters before it otherwise. It therefore covers just the amount and M
                // only when the mode name has five or two characters respectively.
                if (modePosition == 4) {
                    leftMegWithTextSpan.setSpan(span, 0, leftMegWithTextSpan.length() - 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    leftMegWithTextSpan.setSpan(span, 0, leftMegWithTextSpan.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            leftMegWithTextSpan = new SpannableString("继续观看");
        }
        return leftMegWithTextSpan;
    }

    /**检查当前有没有网络。 */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null) {
            PlayerLog.debug("NetWorkState", "Unavailabel");
        } else {
            // Every network is checked, not just the active one, so any connected network counts;
            // a null manager or a null list gives false.
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if(info != null) {
                for(int i = 0; i < info.length; ++i) {
                    if(info[i].getState() == NetworkInfo.State.CONNECTED) {
                        PlayerLog.debug("NetWorkState", "Availabel");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**判断WIFI是否连接。 */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network's type is checked, so a connected WiFi network that is not
        // active does not count.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if ((info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI)) {
            return true;
        }
        return false;
    }
}
