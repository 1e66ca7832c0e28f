/*
 * Static logging front end over android.util.Log, with an optional copy to a file on external
 * storage. Each call is filtered by a minimum level, then write prefixes the message with the
 * caller's file or class, method and line read from the stack, and logs under a tag built from the
 * configured tag, process id and thread id. init sets that tag and, when storage-write permission
 * is granted and a flag file exists, opens a timestamped file that every later write also appends
 * to under a lock. Helpers for identity tags, caller locations and stack-trace text are also used
 * by other classes.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

import junit.framework.Assert;

public class LogEx
{


    private String identity()
    {
        return identityHex(this);
    }


    /**
     * Call once with a non-empty tag before logging; package info is logged after file setup, so
     * it also reaches the file.
     */
    public static void init(String tag)
    {
        Assert.assertTrue(hasText(tag));
        setTag(tag);

        if (android.support.v4.content.PermissionChecker.checkSelfPermission(AppContextHolder.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
        {
            initFileLog();
        } else
        {
            warn("", "no permission, cannot init file log");
        }
        logPackageInfo();
    }


    public static void setVerbose(boolean v)
    {
        // Non-verbose mode drops verbose, debug and info and keeps warn and error.
        level = (v ? LogLvl.verbose : LogLvl.warn);
    }


    /**
     * Switches caller prefixes from file name to fully qualified class name; nothing here switches
     * it back.
     */
    public static void enableClassName()
    {
        useClassName = true;
    }


    public static void verbose(String tag, String msg)
    {
        log(LogLvl.verbose, tag, msg);
    }


    public static void debug(String tag, String msg)
    {
        log(LogLvl.debug, tag, msg);
    }


    public static void info(String tag, String msg)
    {
        log(LogLvl.info, tag, msg);
    }


    public static void warn(String tag, String msg)
    {
        log(LogLvl.warn, tag, msg);
    }


    public static void warn(String tag, Throwable e)
    {
        log(LogLvl.warn, tag, stackTraceToString(e));
    }


    public static void error(String tag, String msg)
    {
        log(LogLvl.error, tag, msg);
    }


    public static void error(String tag, Throwable e)
    {
        log(LogLvl.error, tag, stackTraceToString(e));
    }


    /**
     * v, d, i, w and e are short aliases with the same levels as the named methods.
     */
    public static void v(String tag, String msg)
    {
        log(LogLvl.verbose, tag, msg);
    }


    public static void d(String tag, String msg)
    {
        log(LogLvl.debug, tag, msg);
    }


    public static void i(String tag, String msg)
    {
        log(LogLvl.info, tag, msg);
    }


    public static void w(String tag, String msg)
    {
        log(LogLvl.warn, tag, msg);
    }


    public static void e(String tag, String msg)
    {
        log(LogLvl.error, tag, msg);
    }


    /**
     * Log tag naming an object: its simple class name and identity hash.
     */
    public static String tag(Object target)
    {
        return target.getClass().getSimpleName() + "@" + identityHex(target);
    }


    /**
     * Index 0 is this method, so index 1 is the method that called it.
     */
    public static String getCallerMethodName()
    {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement stackTraceItem = stackTrace[1];
        return stackTraceItem.getMethodName();
    }


    // skips synthetic frames (names containing '$') above the caller
    public static String getCallerLocation()
    {
        // Index i + 2 skips this method and its direct caller, so the result names the caller's
        // caller, or the first frame above it whose method name has no '$'.
        int i = 0;
        while (true)
        {
            StackTraceElement stackTraceItem = new Exception().getStackTrace()[i + 2];
            if (!stackTraceItem.getMethodName().contains("$"))
            {
                return "[" + stackTraceItem.getFileName() + ":" + stackTraceItem.getLineNumber() + ":" + stackTraceItem.getMethodName() + "]";
            }
            i++;
        }
    }


    /**
     * depth skips extra frames; Preconditions passes 1 from fail, so frames are [0] this, [1]
     * fail, [2] checkTrue, [3] the code that called checkTrue, which is what gets reported.
     */
    public static String getCallerLocation(int depth)
    {
        int i = depth;
        while (true)
        {
            StackTraceElement stackTraceItem = new Exception().getStackTrace()[i + 2];
            if (!stackTraceItem.getMethodName().contains("$"))
            {
                return "[" + stackTraceItem.getFileName() + ":" + stackTraceItem.getLineNumber() + ":" + stackTraceItem.getMethodName() + "]";
            }
            i++;
        }
    }


    /**
     * Logs at warn level the stack trace of a new exception, showing how execution reached this
     * point.
     */
    public static void trace(String msg)
    {
        warn("", new Exception(msg));
    }


    /**
     * Each cause is also printed as a full trace of its own after the main one.
     */
    public static String stackTraceToString(Throwable t)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        Throwable cause = t.getCause();
        while (cause != null)
        {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        return sw.toString();
    }


    /**
     * Identity hash in hex: fixed for the object's life and independent of any overridden
     * hashCode, but not guaranteed unique.
     */
    public static String identityHex(Object target)
    {
        return Integer.toHexString(System.identityHashCode(target));
    }


    /**
     * Enum order verbose < debug < info < warn < error serves as the level scale.
     */
    private static void log(LogLvl lvl, String tag, String msg)
    {
        if (lvl.ordinal() >= level.ordinal())
        {
            write(lvl, tag, msg);
        }
    }

    private static void write(LogLvl lvl, String tag, String msg)
    {
        // Example Android tag: "LogEx-1234-T1" for process 1234 on thread 1 before init changes
        // the tag.
        String pid = LogEx.tag + "-" + android.os.Process.myPid();
        pid += "-T" + Thread.currentThread().getId();

        // Index 3 assumes the path public method, log, write: [0] write, [1] log, [2] the public
        // method, [3] its caller. Any extra wrapper in that path shifts the reported caller.
        StackTraceElement caller = (new Exception()).getStackTrace()[3];
        String callerInfo;
        if (useClassName) {
            callerInfo = "[" + caller.getClassName() + ":" + caller.getMethodName() + ":" + caller.getLineNumber() + "]";
        }else {
            callerInfo = "[" + caller.getFileName() + ":" + caller.getMethodName() + ":" + caller.getLineNumber() + "]";
        }

        // Example with a tag: "[Foo.java:run:42][abc] hello"; with an empty tag:
        // "[Foo.java:run:42] hello".
        if (hasText(tag))
        {
            tag = callerInfo + "[" + tag + "]";
        } else
        {
            tag = callerInfo;
        }

        tag += " ";
        msg = tag + msg;

        if (LogLvl.verbose == lvl)
        {
            Log.v(pid, msg);
        } else if (LogLvl.debug == lvl)
        {
            Log.d(pid, msg);
        } else if (LogLvl.info == lvl)
        {
            Log.i(pid, msg);
        } else if (LogLvl.warn == lvl)
        {
            Log.w(pid, msg);
        } else if (LogLvl.error == lvl)
        {
            Log.e(pid, msg);
        } else
        {
            Assert.assertTrue(false);
        }

        // The lock guards logStream and timeFormat, which initFileLog replaces; SimpleDateFormat
        // is not thread-safe, so formatting also happens inside it.
        synchronized (lock)
        {
            if (null != logStream)
            {
                logStream.println("[" + pid + "]" + "[" + timeFormat.format(System.currentTimeMillis()) + "]" + msg);
                logStream.flush();
            }
        }
    }


    private static void setTag(String tag)
    {
        Assert.assertTrue(hasText(tag));
        LogEx.tag = tag;
    }


    // file logging is only enabled when the flag file exists on external storage
    private static void initFileLog()
    {
        // Without mounted external storage the method returns quietly and only logcat is used.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return;
        }

        String flagFileName = Environment.getExternalStorageDirectory().getPath() + "/alibaba_require_file_log";

        File file = new File(flagFileName);

        if (!file.exists())
        {
            return;
        }

        String pathDir = Environment.getExternalStorageDirectory().getPath() + "/log_" + AppContextHolder.getContext().getPackageName();

        File dir = new File(pathDir);

        if (!dir.exists())
        {
            dir.mkdirs();
        }

        // A new file per init, named with date, time and milliseconds, so earlier files are kept.
        String pathName = pathDir + "/log_" + (new SimpleDateFormat("yyMMdd-HHmmss-SS", Locale.US)).format(System.currentTimeMillis()) + ".txt";

        // Logged before the stream exists, so this line reaches only logcat.
        info("", "log path: " + pathName);

        try
        {
            // The stream is opened outside the lock and only published inside it.
            FileOutputStream fileOutputStream = new FileOutputStream(pathName);
            synchronized (lock)
            {
                timeFormat = new SimpleDateFormat("HH:mm:ss-SS", Locale.US);
                logStream = new PrintStream(fileOutputStream);
            }
        } catch (IOException e)
        {
            String msg = "create log file " + pathName + " failed: " + e.toString();
            warn("", msg);
            logStream = null;
        }
    }


    private static boolean hasText(String msg)
    {
        if ((msg == null) || (msg.length() <= 0))
        {
            return false;
        }

        return true;
    }


    private static void logPackageInfo()
    {
        String packageName = AppContextHolder.getContext().getPackageName();
        info("", "package name: " + packageName);

        PackageInfo pkgInfo;
        try
        {

            pkgInfo = AppContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
            info("", "version name : " + pkgInfo.versionName + ", version code: " + pkgInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e)
        {
            warn("", "getPackageInfo failed: " + e.toString());
        }
    }


    private enum LogLvl
    {
        verbose, debug, info, warn, error
    }

    /**
     * Everything is logged until setVerbose(false) raises the threshold.
     */
    private static LogLvl level = LogLvl.verbose;

    /**
     * Used as the Android tag prefix until init sets another one.
     */
    private static String tag = "LogEx";

    /**
     * Null until initFileLog succeeds; write checks it for null under the lock.
     */
    private static PrintStream logStream;

    private static SimpleDateFormat timeFormat;
    private static boolean useClassName;

    private static final Object lock = new Object();

    private static final String FILE_LOG_FLAG = "alibaba_require_file_log";


}
