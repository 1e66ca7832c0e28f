/*
 * Sends a periodic heartbeat with playback and buffer state. onTick compares wall-clock time with
 * lastBeatTime and calls sendBeat at most once per beatIntervalMs. sendBeat reads the current
 * item, state and extras from the Player and adds the network and buffer values last pushed
 * through the setters and parseSegments. It then logs both maps and commits them through
 * VpmReporter.
 */
package com.youku.playerservice.statistics;

import android.util.Log;

import com.youku.player.log.PlayerLog;
import com.youku.playerservice.Player;
import com.youku.playerservice.statistics.report.VpmReporter;
import com.youku.playerservice.util.StreamUtils;

import java.util.HashMap;
import java.util.Map;

public class HeartBeatReporter {
    public static final String TAG = "HeartBeatReporter";

    /**
     * 设备当前网速
     */
    private String netWorkSpeed;

    /**
     * 心跳间隔，1分钟
     */
    long beatIntervalMs = 1 * 60 * 1000;
    /**
     * 最近一次心跳时间
     */
    long lastBeatTime;

    /**
     * netWorkIncome and aascEnabled are sent as decimal strings and stay 0 until set.
     */
    private int netWorkIncome;
    private int aascEnabled;
    private Player player;
    /**
     * 当前缓冲区数据可播放时长
     */
    private double currentBufferMs;
    /**
     * 当前缓冲区数据量
     */
    private double currentBufferBytes;
    /**
     * 当前缓冲区数据平均码率
     */
    private double currentBitrateKbps;

    boolean isVip;
    boolean isLogin;

    public HeartBeatReporter(Player player) {
        this.player = player;
    }

    /**
     * value is split on semicolons, and only fields 0, 3 and 7 are used, as buffer ms, bytes and
     * kbps. Parsing stops at the first failure, which is printed, so "100;a;b;2048" updates the
     * first two values and leaves the bitrate unchanged because field 7 is missing.
     */
    public void parseSegments(String value) {
        try {
            String[] items = value.split(";");
            currentBufferMs = Integer.parseInt(items[0]);
            currentBufferBytes = Integer.parseInt(items[3]);
            currentBitrateKbps = Integer.parseInt(items[7]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void sendBeat() {
        // The extras may hold isVip and isLogin as "1" strings; a missing key counts as no. Another type throws,
        // and no beat is sent.
        isVip = "1".equalsIgnoreCase((String) player.getPlayerParams().getExtras()
                .get("isVip"));
        isLogin = "1".equalsIgnoreCase((String) player.getPlayerParams().getExtras()
                .get("isLogin"));

        Log.d("HeartBeat", "beat!");
        Map<String, String> simpleInfo = new HashMap<>();
        // A format name of "-1" means no name exists, and the format key then falls back to the
        // numeric quality.
        String formatString = StreamUtils.getFormatName(player.getCurrentItem().getSelectedQuality());
        simpleInfo.put("codeVersion", "1.0");
        // 视频ID
        simpleInfo.put("vid", player.getCurrentItem().getVid());
        // 节目ID
        simpleInfo.put("psid", player.getCurrentItem().getPsid());
        // 视频播放的方式，网络播放net、本地播放local
        simpleInfo.put("playWay", player.getCurrentItem().isUseCache() ? "local" : "net");
        // 媒体类型：点播0，直播1
        simpleInfo.put("mediaType", player.getState().isLive() ? "1" : "0");
        // 是否RTMPE
        simpleInfo.put("isRTMPE", player.getCurrentItem().isRtmp() + "");
        simpleInfo.put("isPlayer", (player.isPlaying() ? "1" : "0"));
        // 是否命中p2p
        simpleInfo.put("isP2P", "false");
        // 会员类型
        simpleInfo.put("memberType", isVip ? "vip" : "n/a");
        // 是否登录
        simpleInfo.put("isLogin", isLogin + "");
        // 视频格式，无对应名称时使用清晰度值
        simpleInfo.put("format", "-1".equals(formatString) ? player.getCurrentItem().getSelectedQuality() + "" : formatString);
        // 视频类型
        simpleInfo.put("videoType", player.getCurrentItem().getCtype());
        simpleInfo.put("netWorkIncome", netWorkIncome + "");
        simpleInfo.put("AASC_Enabled", aascEnabled + "");
        // netWorkSpeed is null until setNetWorkSpeed is called.
        simpleInfo.put("netWorkSpeed", netWorkSpeed);

        Map<String, Double> bufferSimpleInfo = new HashMap<>();
        bufferSimpleInfo.put("currentBufferInMs", currentBufferMs);
        bufferSimpleInfo.put("currentBufferInBytes", currentBufferBytes);
        bufferSimpleInfo.put("currentBitrateInKbps", currentBitrateKbps);

        logBeat("", simpleInfo, bufferSimpleInfo);
        VpmReporter.commitHeartBeat(simpleInfo, bufferSimpleInfo);
    }

    /**
     * Wraps both maps between banner lines for debug logging and returns true in every case.
     */
    public static boolean logBeat(String callback, final Map<String, String> simpleInfo,
            final Map<String, Double> bufferSimpleInfo) {
        final StringBuffer sb = new StringBuffer();
        sb.append(" \n");
        sb.append("#################################HeartBeatReporter " + callback + " #####################################")
                .append("\n").append(StatisticsUtils.mapToString(simpleInfo)).append(StatisticsUtils.mapToString(bufferSimpleInfo)).append(
                        "##################################HeartBeatReporter " + callback + " ####################################");

        PlayerLog.debug(TAG, sb.toString());
        return true;
    }

    /**
     * 播放器tick检查，达到心跳间隔时发送心跳
     */
    public void onTick(int playingElapsed) {
        // lastBeatTime starts at 0, so the first tick sends a beat at once, and later ticks within
        // 60000 ms of the last beat send nothing. The time is stored before sending, so an
        // exception in sendBeat still delays the next attempt by a full interval.
        if (System.currentTimeMillis() - lastBeatTime >= beatIntervalMs) {
            lastBeatTime = System.currentTimeMillis();
            sendBeat();
        }
    }

    /**
     * 设置网络流量
     * 
     * @param netWorkIncome
     */
    public void setNetWorkIncome(int netWorkIncome) {
        this.netWorkIncome = netWorkIncome;
    }

    public void setNetWorkSpeed(Object netWorkSpeed) {
        // String.valueOf stores a null argument as the text "null".
        this.netWorkSpeed = String.valueOf(netWorkSpeed);
    }

    public int getAascEnabled() {
        return aascEnabled;
    }

    public void setAascEnabled(int aascEnabled) {
        this.aascEnabled = aascEnabled;
    }
}
