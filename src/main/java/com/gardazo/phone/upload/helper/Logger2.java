/*
 * Static helpers for the upload SDK: Android log output under one tag, a connectivity check, MD5
 * hex digests of files, file sizes, a null-skipping Map-to-JSON serializer, a trimmed exception
 * report and a log-file tail reader. The exception report and tail reader take their limits and
 * switches from OrangeUploadConfig, so their output follows that config. Stack frames are kept
 * only when the class name contains SDK_PACKAGE. Several short public methods are aliases that
 * forward to longer-named ones. Most failures are caught and printed, and the method returns a
 * fallback such as false, null, 0, 1 or an empty string instead of throwing.
 */
package com.gardazo.phone.upload.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.gardazo.phone.upload.config.OrangeUploadConfig;
import com.gardazo.phone.upload.config.UploadSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

public class Logger2 {
    
    /** 
     * 日志tag 
     */  
    public static final String LOG_TAG = "YKUploadSDK";
    /**
     * sdk包名
     */
    public static final String SDK_PACKAGE = "com.alibaba.sdk";    

    /** 
     * 输出error日志 
     * @param msg 错误提示 
     */  
    public static void logError(String msg) {  
        Log.e(LOG_TAG, msg);
    }  
    
    /** 
     * 输出debug日志 
     * @param msg 错误提示 
     */  
    public static void logDebug(String msg) {  
        Log.d(LOG_TAG, msg);  
    }  
    
    
    /** 
     * 输出verbose日志 
     * @param msg 错误提示 
     */  
    public static void logVerbose(String msg) {  
        Log.v(LOG_TAG, msg);  
    }  

    /**
     * log and logStep both forward to logDebug, so they share the debug level and LOG_TAG.
     */
    public static void log(String msg) {
        logDebug(msg);
    }

    public static void logStep(String step) {
        logDebug(step);
    }

    public static String formatError(Exception ex) {
        return getExceptionDetail(ex);
    }

    /**
     * Uses the existence-checking variant, so a missing path or a directory gives 0, unlike
     * getFileLength.
     */
    public static long getFileSize(String filePath) {
        return getExistingFileLength(filePath);
    }

    public static String getFileHash(String filePath) {
        return getFileMd5(filePath);
    }

    public static String toJson(Map map) {
        return mapToJsonString(map);
    }
    
 
	/**
	 * @Desc 判断网络是否可用
	 */
	public static boolean isNetworkAvailable() {
		// Starts false, so a missing service, no active network, or any thrown error (for example
		// a null appContext) all report unavailable.
		boolean isAvailable = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) UploadSettings.appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				isAvailable = false;
			} else {
				NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
				// Requires an active network that is already connected, not one that is only
				// connecting.
				if (netInfo != null && netInfo.isConnected()) {
					isAvailable = true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isAvailable;
	}  
	
    /**
     * 获取文件md5值
     * @param filename
     * @return
     */
    public static String getFileMd5(String filename) {
        // 32位16进制
        final int SIZE = 1024;
        MessageDigest messageDigest;
        FileInputStream fis = null;
        try {
            // Streams the file through the digest in 1 KB chunks, so memory use does not grow with
            // file size.
            fis = new FileInputStream(filename);
            byte[] buffer = new byte[SIZE];
            messageDigest = MessageDigest.getInstance("MD5");
            int length = 0;
            while ((length = fis.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, length);
            }
            fis.close();
            // The 16-byte MD5 digest becomes 32 lowercase hex characters through bytesToHex; an
            // empty file still yields the digest of no input.
            byte[] md5bytes=messageDigest.digest();
            return Logger2.bytesToHex(md5bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null; 
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null; 
        } catch (IOException e) {
            e.printStackTrace();
            return null; 
        } finally {
            // Closes the stream when an exception leaves the try block before the close above.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /** 
     * 16进制表示字符
     */
    private static char HEX_DIGITS[] = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
    /** 
     * 16进制数组转换成字符串 
     * @param bytes 
     * @return 
     */
    private static String bytesToHex(byte[] bytes) {
        return bytesToHexRange(bytes, 0, bytes.length);
    }
    /**
     * 转换16进制
     * @param bytes 数组
     * @param start 起始位置
     * @param length 长度
     * @return
     */
    private static String bytesToHexRange(byte[] bytes, int start, int length) {
        // Capacity is two characters per byte; end is exclusive, so start + length must not exceed
        // bytes.length.
        StringBuffer sb = new StringBuffer(length * 2);
        final int end = start + length;      
        for (int i = start; i < end; ++i) {
            Logger2.appendHexByte(bytes[i], sb);
        }
        return sb.toString();
    }
    /**
     * 转换16进制
     * @param b
     * @param sb
     */
    private static void appendHexByte(byte b, StringBuffer sb) {
        // Example: byte 0xA7 (-89): (b & 0xf0) >> 4 is 0xA, giving 'a', and b & 0xf is 7, giving
        // "a7"; masking before the shift keeps the sign bits of a negative byte out of the index.
        char c0 = HEX_DIGITS[(b & 0xf0) >> 4];
        char c1 = HEX_DIGITS[(b & 0xf)];
        sb.append(c0);
        sb.append(c1);
    }
    
    /**
     * 将map对象转成字符串
     *
     * @param map
     * @return
     */
    public static String mapToJsonString(Map<String, String> map) {

        // Writes the braces by hand and serializes each key and value separately with fastjson, so
        // both are quoted and escaped as JSON strings.
        StringBuilder dataStr = new StringBuilder(64);
        dataStr.append("{");

        if (map != null && !map.isEmpty()) {

            for (Map.Entry<String, String> entry : map.entrySet()) {

                String key = entry.getKey();
                Object value = entry.getValue();
                // Entries with a null key or null value are skipped rather than written as null.
                if (key != null && value != null) {

                    try {
                        // Each entry is followed by a comma, e.g. {a=1} builds {"a":"1", before
                        // the trailing comma is trimmed below.
                        dataStr.append(JSON.toJSONString(key));
                        dataStr.append(":");
                        dataStr.append(JSON.toJSONString(value));
                        dataStr.append(",");

                    } catch (Throwable e) {
                        // An entry that fails to serialize is logged through TBSdkLog, and the
                        // loop continues with the remaining entries.
                        StringBuilder strBuilder = new StringBuilder(64);
                        strBuilder.append("[converMapToDataStr] convert key=").append(key).append(",value=")
                                .append(value).append(" to dataStr error.");
                        TBSdkLog.e("mtopsdk.ReflectUtil", strBuilder.toString(), e);
                    }
                }
            }

            // A length above 1 means at least one entry was written, so only a trailing comma is
            // removed and never the opening brace; a null map, an empty map or a map of all-null
            // entries yields "{}".
            int sb_len = dataStr.length();
            if (sb_len > 1) {
                dataStr.deleteCharAt(sb_len - 1);
            }

        }
        dataStr.append("}");
        return dataStr.toString();
    }
    
    /**
     * Separator placed after each line in the exception report and the log tail.
     */
    public static String LINE_SEPARATOR = System.getProperty("line.separator");    
    
    /**
     * 返回文件大小
     *
     * @param filePath
     * @return
     */
    public static long getFileLength(String filePath) {
        // File.length() returns 0 for a missing file, and its value for a directory is
        // unspecified; getExistingFileLength excludes both cases.
        long logLength = 0;
        File file = null;
        try {
            file = new File(filePath);
            logLength = file.length();
        } catch (Throwable e) {
            logError(Log.getStackTraceString(e));
            e.printStackTrace();
        }
        return logLength;
    }
    
    public static long getExistingFileLength(String filePath) {
        long fileLength = 0;
        File file = null;
        try {
            file = new File(filePath);
            if (file.exists() && !file.isDirectory()){
                fileLength = file.length();
            }
        } catch (Throwable e) {
            logError(Log.getStackTraceString(e));
            e.printStackTrace();
        }
        return fileLength;
    }    
    
    
    /**
     * 获取异常信息
     * @param ex
     * @return
     */
    public static String getExceptionDetail(Exception ex) {
        StringBuffer strBuffer = new StringBuffer();
        // The message is included only when the config allows it; a null message is appended as
        // the text "null".
        if(OrangeUploadConfig.isUploadErrorMsg()){
        	strBuffer.append("msg:");
            strBuffer.append(ex.getMessage());
            strBuffer.append(LINE_SEPARATOR);
        }
          
        // Only frames whose class name contains SDK_PACKAGE are kept, up to the configured count;
        // other frames don't use up the limit. Example: with a limit of 2 and frames [app, sdk1,
        // app, sdk2, sdk3], sdk1 and sdk2 are kept. Because the check runs after appending, a
        // limit of 0 or less still keeps one frame.
        int limitedLine = OrangeUploadConfig.getUploadErrorLines();
        StackTraceElement[] elements = ex.getStackTrace();
        int count = 0;
        for (StackTraceElement element : elements) {
            if (element.getClassName().contains(SDK_PACKAGE)) {
                strBuffer.append(element.toString());
                strBuffer.append(LINE_SEPARATOR);
                count ++;
                if (count >= limitedLine) {
                    break;
                }
            }
        }
        
        // Only the direct cause is reported, with its own message switch and line limit; deeper
        // causes are not walked.
        Throwable cause = ex.getCause();
        if (cause != null) {
        	if(OrangeUploadConfig.isUploadErrorCauseMsg()){
        		strBuffer.append("causemsg:");
				strBuffer.append(cause.getMessage());
				strBuffer.append(LINE_SEPARATOR);
        	}
                     
            
            limitedLine = OrangeUploadConfig.getUploadErrorCauseLines();
            StackTraceElement[] causeElements = cause.getStackTrace();
            count = 0;
            for (StackTraceElement element : causeElements) {
                if (element.getClassName().contains(SDK_PACKAGE)) {
                    strBuffer.append(element.toString());
                    strBuffer.append(LINE_SEPARATOR);
                    count ++;
                    if (count >= limitedLine) {
                        break;
                    }
                }
            }            
        }
        
        return strBuffer.toString();
    }
    
    
    /**
     * 读取日志文件末尾的若干行
     * @param logFile
     * @return
     */	
    
    public static String readLogTail(File logFile) {
        // A null file gives an empty string after a debug log.
        if (logFile == null) {
        	logDebug("oss_log file is null");
			return "";
        }
		// startLineNum is the number of leading lines to skip; a file shorter than the configured
		// count is clamped to 0 and returned whole.
		int startLineNum = countFileLines(logFile)
				- OrangeUploadConfig.getUploadOssFileLines();
		if (startLineNum <= 0) {
			startLineNum = 0;
		}
		BufferedReader reader = null;
		StringBuilder content = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(logFile)));
			String line = null;
			int readLineNum = 0;
			// The skip loop also stops at end of file, so a start past the last line yields an
			// empty result.
			while (startLineNum > readLineNum && (line = reader.readLine()) != null) {
				readLineNum++;
			}

			// Every returned line ends with LINE_SEPARATOR, whatever line endings the file used.
			while ((line = reader.readLine()) != null) {
				content.append(line);
				content.append(LINE_SEPARATOR);
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return content.toString();
    }
    
    /**
     * 获取文件行数
     * @param file
     * @return
     */
    public static int countFileLines(File file) {
        LineNumberReader rf = null;
        // Defaults to 1, so a file that cannot be opened or read reports one line.
        int lines = 1;
        try {
        	rf  = new LineNumberReader(new FileReader(file));
        	// skip(Long.MAX_VALUE) reads to the end so LineNumberReader can count line
        	// terminators, and adding 1 counts the last line; "a\nb" gives 2, and "a\nb\n" gives
        	// 3.
        	rf.skip(Long.MAX_VALUE);
            lines = rf.getLineNumber() + 1;
        } catch (Exception e) {  
            e.printStackTrace();  
        }finally{
        	if(rf != null){
        		try {
					rf.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }

        return lines;  
    }     
}
