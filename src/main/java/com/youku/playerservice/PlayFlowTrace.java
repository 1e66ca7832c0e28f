/*
 * Measures the time between play-flow steps on one static timeline. start() resets the state,
 * markTime and markStep log the milliseconds since the previous mark, and end() returns a summary
 * string of the steps, the total and their sum. pause() and resume() remove paused time from the
 * total. All state is static, so every caller shares one trace at a time.
 */
package com.youku.playerservice;

import com.youku.player.log.PlayerLog;

/**
 * 用于统计两次加载与播放之间事件的耗时分布.
 */
@Deprecated
public class PlayFlowTrace {

    public static final String TAG = "PlayFlow_TRACE";
    public static boolean enabled = true;

    public static long startTime = 0;
    public static long pauseTime = 0;
    public static long pauseStart = 0;
    public static long lastTimestamp = 0;
    public static long startOffset = 0;
    public static long totalSum = 0;

    private static boolean tracing = false;
    private static boolean paused = false;

    private static StringBuffer traceBuffer;

    /**
     * 开始时间轴.
     */
    public static void start()
    {
        // pauseTime and totalSum are cleared here as well as by end(), so each trace starts fresh.
        tracing = true;
        paused = false;
        pauseTime = 0;
        totalSum = 0;
        traceBuffer = new StringBuffer();
        lastTimestamp = System.currentTimeMillis();
        startTime = lastTimestamp = System.currentTimeMillis();
        startOffset = 0;
        PlayerLog.debug(TAG, "start trace");
    }

    /**
     * 设置暂停状态.
     */
    public static void pause()
    {
        if ( tracing )
        {
            paused = true;
            // Clearing tracing makes markTime, markStep and end treat the trace as unstarted until
            // resume(). Calling end() while paused returns an empty string.
            tracing = false;
            pauseStart = System.currentTimeMillis();
        } else {
            PlayerLog.debug(TAG, " unstarted " );
        }
    }

    /**
     * 暂停后恢复.
     */
    public static void resume()
    {
        if ( paused )
        {
            lastTimestamp = System.currentTimeMillis();
            tracing = true;
            paused = false;
            // Example: a pause at 1300 ms and a resume at 1500 ms adds 200 to pauseTime.
            // lastTimestamp moves to 1500, so the next step does not include the pause.
            pauseTime += lastTimestamp - pauseStart;
            PlayerLog.debug(TAG, "pausetime " + pauseTime );
        }
    }

    /**
     * 标记一个时间戳并打印时间戳间隔.
     */
    public static void markTime( String msg )
    {
        if ( tracing )
        {
            long curTimestamp = System.currentTimeMillis();

            PlayerLog.debug(TAG, msg + " : " +  (curTimestamp - lastTimestamp ));
            lastTimestamp = curTimestamp;
        } else {
            PlayerLog.debug(TAG, msg + " unstarted " );
        }
    }

    /**
     * step标记并记录.
     */
    public static void markStep( String msg )
    {
        if ( tracing )
        {
            long curTimestamp = System.currentTimeMillis();
            long mark = curTimestamp - lastTimestamp;
            // Only the step named DelegateStartDone has startOffset subtracted. start() and end()
            // set startOffset to 0, so it changes a result only if it is set from outside between
            // them.
            if("DelegateStartDone".equals(msg))
            	mark -= startOffset;
            traceBuffer.append(msg + ":");
            traceBuffer.append(mark + ";");
            totalSum += ( mark );

            PlayerLog.debug(TAG, msg + " : " +  ( mark ));
            lastTimestamp = curTimestamp;
        } else {
            PlayerLog.debug(TAG, msg + " unstarted " );
        }
    }

    /**
     * 表明一次轨迹图的结束<br>
     * 用于标记结束事件的耗时.
     */
    public static String end()
    {
        if ( tracing )
        {
            lastTimestamp = 0;
            // Example: start at 1000 ms, step A at 1200 ms, a 200 ms pause, then end at 1700 ms
            // gives 1700-1000-200-0=500, and the buffer reads A:200;end:500;sum:200.
            long traceTime = System.currentTimeMillis() - startTime - pauseTime - startOffset;

            String trace = String.valueOf( traceTime );
            traceBuffer.append("end:" + trace);
            PlayerLog.debug(TAG, "end trace pauseTime "  + pauseTime);
            traceBuffer.append(";sum:" + totalSum);
            PlayerLog.debug(TAG, "end trace " + traceTime);
            PlayerLog.debug(TAG, "trace_str " + traceBuffer.toString() );

            startTime = 0;
            pauseTime = 0;
            tracing = false;
            paused = false;
            startOffset = 0;
            totalSum = 0;
            return traceBuffer.toString();
        } else {
            PlayerLog.debug(TAG, "end,unstarted" );
        }
        return "";
    }

    public static String getTrace() {
        // end() leaves traceBuffer in place, so this still returns the last finished trace. Before
        // the first start() the buffer is null and this returns an empty string.
        return traceBuffer != null ? traceBuffer.toString() : "";
    }
}
