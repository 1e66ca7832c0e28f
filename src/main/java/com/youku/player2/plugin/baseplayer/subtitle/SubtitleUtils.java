/*
 * Locates, downloads and caches subtitle font files, and converts ASS subtitle colors to #AARRGGBB
 * strings. The static initializer builds fontPathMap (font name to a file under fontDir). When the
 * remote "subtitle" configuration holds a "fonts" JSON, it also builds fontUrlMap (the same names
 * to download URLs) and replaces the path map with one keyed by the configured names.
 * downloadFonts walks fontUrlMap on a background thread and saves each missing file to the path
 * fontPathMap gives for the same name, so the two maps must share keys. getFontPath and fileExists
 * let callers find a cached font, and assColorToHex chains hexToBytes and invertedBytesToHex.
 */
package com.youku.player2.plugin.baseplayer.subtitle;

import android.os.Environment;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.youku.player.log.PlayerLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SubtitleUtils {

    private static final String TAG = "SubtitleUtils";

    /**
     * Root of the font cache on external storage, set once in the static block; every path in
     * fontPathMap is this directory plus one of the file names below.
     */
    public static final String fontDir;

    /**
     * 所有需要下载并缓存的字体
     */
    //微软雅黑
    public static final String yaheiFontFile = "/wryh.ttf";
    //文泉驿微米黑
    public static final String wqyFontFile = "/wqywmh.ttf";
    //方正黑体_GBK
    public static final String fzhtFontFile = "/fzht_GBK.ttf";
    //方正粗圆简体
    public static final String fzcyFontFile = "/fzcyjt.ttf";
    //方正少儿简体
    public static final String fzsrFontFile = "/fzsrjt.ttf";

    /**
     * Guard set by downloadFonts before it starts its thread and cleared when that thread
     * finishes, so a second call during a download returns at once.
     */
    public static boolean fontDownloading = false;

    //字体下载地址
    public static Map<String, String> fontUrlMap = null;
    //字体路径
    public static Map<String, String> fontPathMap = null;


    static {
        fontDir = Environment.getExternalStorageDirectory().getPath() + "/youku/fonts";
        // Fetched before the default map is built; a null result leaves fontUrlMap null, and
        // downloadFonts then only creates the folder.
        Map<String, String> mOrangeConfigs = OrangeConfig.getInstance().getConfigs("subtitle");
        // Default map keyed by Chinese display names, used when no remote font list is configured.
        fontPathMap = new HashMap<String, String>(10);
        String wryhValue = fontDir + yaheiFontFile;
        fontPathMap.put("微软雅黑", wryhValue );
        fontPathMap.put("文泉驿微米黑", fontDir + wqyFontFile );
        fontPathMap.put("方正黑体_GBK",fontDir + fzhtFontFile );
        fontPathMap.put("方正粗圆简体", fontDir + fzcyFontFile  );
        fontPathMap.put("方正少儿简体", fontDir + fzsrFontFile);
        if (mOrangeConfigs != null) {
            String initFontString = mOrangeConfigs.get("fonts");
            try {
                // Expects an object with five fixed keys, each holding a "name" and a "url"; the
                // "name" value, not the fixed key, becomes the key in both maps. A missing entry
                // or malformed JSON throws and lands in the catch.
                JSONObject mFonts = JSONObject.parseObject(initFontString);
                JSONObject wryhObj = mFonts.getJSONObject("Microsoft YaHei");
                JSONObject wqyObj = mFonts.getJSONObject("WenQuanYi Micro Hei");
                JSONObject fzhtObj = mFonts.getJSONObject("FZHei-B01");
                JSONObject fzcyObj = mFonts.getJSONObject("FZCuYuan-M03S");
                JSONObject fzsrObj = mFonts.getJSONObject("FZShaoEr-M11S");
                fontUrlMap = new HashMap<String, String>(10);
                fontUrlMap.put(wryhObj.getString("name"), wryhObj.getString("url"));
                fontUrlMap.put(wqyObj.getString("name"), wqyObj.getString("url"));
                fontUrlMap.put(fzhtObj.getString("name"), fzhtObj.getString("url"));
                fontUrlMap.put(fzcyObj.getString("name"), fzcyObj.getString("url"));
                fontUrlMap.put(fzsrObj.getString("name"), fzsrObj.getString("url"));

                // Replaces the default map so that path keys match the configured names in
                // fontUrlMap, because downloadFonts looks up paths by those names.
                fontPathMap = new HashMap<String, String>(10);
                fontPathMap.put(wryhObj.getString("name"), fontDir + yaheiFontFile);
                fontPathMap.put(wqyObj.getString("name"), fontDir + wqyFontFile );
                fontPathMap.put(fzhtObj.getString("name"), fontDir + fzhtFontFile );
                fontPathMap.put(fzcyObj.getString("name"), fontDir + fzcyFontFile);
                fontPathMap.put(fzsrObj.getString("name"), fontDir + fzsrFontFile);

            } catch (Exception e) {
                // Caught so that a bad config is only logged and does not make class
                // initialization fail, which would break every later use of SubtitleUtils.
                PlayerLog.error(TAG, "construct fonturlmap failed!");
            }
        }

    }

    /**
     * Last known switch value; it starts true and keeps its previous value whenever the config or
     * its key is absent.
     */
    private static boolean subtitleEnabled = true;


    /**
     * 获得字幕显示开关('0'-关,'1'-开)
     */
    public static boolean isSubtitleEnabled() {
        // Re-reads the remote config on every call. Only the integer 1 enables subtitles: "1"
        // gives true, "0" or "2" give false, and a non-numeric value makes Integer.parseInt throw
        // NumberFormatException out of this method.
        Map<String, String> mOrangeConfigs = null;
        String initFontString = "";
        PlayerLog.debug(TAG, "get enableSubtitle from OrangeConfig. >>");
        mOrangeConfigs = OrangeConfig.getInstance().getConfigs("subtitle");
        if (mOrangeConfigs != null) {
            initFontString = mOrangeConfigs.get("fonts");
            String enableValue = mOrangeConfigs.get("enable_subtitle");
            if (enableValue != null) {
                subtitleEnabled = Integer.parseInt(enableValue) == 1;
            }
        }
        PlayerLog.debug(TAG, "get enableSubtitle from OrangeConfig. <<");
        return subtitleEnabled;
    }

    /**
     * 下载所有配置字体
     */
    public static void downloadFonts() {
        // Check-and-set of the guard; while a download thread is running, further calls return
        // here without starting another.
        if (!fontDownloading) {
            fontDownloading = true;
        } else {
            return;
        }
        // Network and file I/O run off the caller's thread, because Android rejects network access
        // on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {

                File folder = new File(fontDir);
                //如果不存在则创建
                if (!folder.exists()) {
                    if (folder.mkdirs()) {
                        PlayerLog.debug("create font dir success!");
                    }
                } else {
                    PlayerLog.debug("font folder is exist.");
                }

                if (fontUrlMap != null && fontUrlMap.size() > 0) {
                    for (Map.Entry<String, String> entry : fontUrlMap.entrySet()){
                        InputStream is = null;
                        OutputStream os = null;
                        String urlStr = entry.getValue();
                        // The path is looked up under the same name key as the URL, which is why
                        // the static block builds both maps from the same names.
                        String defaultFilePath = fontPathMap.get(entry.getKey());
                        File file = new File(defaultFilePath);
                        try {
                            // An existing final file counts as cached and is never downloaded
                            // again.
                            if (!file.exists()) {
                                // Bytes go to a .tmp sibling first and are renamed only after the
                                // whole body is written, so the final path never holds a partial
                                // font.
                                File tmpFile = new File(defaultFilePath + ".tmp");
                                tmpFile.createNewFile();
                                PlayerLog.debug("create font file success!");
                                //1.Connect
                                is = openFontStream(urlStr);
                                os = new FileOutputStream(tmpFile);

                                //2.download
                                byte[] buffer = new byte[4096];
                                int len = 0;
                                // Copies in 4096-byte chunks until read returns -1 at end of
                                // stream.
                                while ((len = is.read(buffer)) != -1){
                                    os.write(buffer, 0, len);
                                }
                                //3.close
                                is.close();
                                os.close();
                                // renameTo reports failure by returning false, so that result is
                                // turned into an IOException to reuse the cleanup in the catch.
                                if (!tmpFile.renameTo(file)) {
                                    throw new IOException("rename font file failed");
                                }

                                PlayerLog.debug("download font file success!");
                            } else {
                                PlayerLog.debug("default file is exist!");
                            }
                        } catch (IOException e) {
                            PlayerLog.error("Downloading font file failed exception!!");
                            // Deletes any partial temp file; the loop then goes on to the next
                            // font, because each try covers a single entry.
                            new File(defaultFilePath + ".tmp").delete();
                        } finally {
                            // Also runs after a success, closing the already closed streams again;
                            // after a failure, this is where the streams get closed.
                            try {
                                if (os != null) {
                                    os.close();
                                }
                                if (is != null) {
                                    is.close();
                                }
                            } catch (IOException e) {
                                PlayerLog.error("Downloading font file failed!!");
                            }
                        }
                    }
                }
                // Cleared after every font has been tried, so a later call can retry any that
                // failed.
                fontDownloading = false;
            }

        }).start();
    }

    /**
     * Uses the default GET request; an HTTP error status makes getInputStream throw an
     * IOException, which downloadFonts handles like any other download failure.
     */
    private static InputStream openFontStream(String urlStr) throws IOException {
        URL downloadUrl = new URL(urlStr);
        HttpURLConnection httpUrlConn = (HttpURLConnection) downloadUrl.openConnection();
        return httpUrlConn.getInputStream();
    }


    /**
     * 根据字幕的font获得字体路径
     */
    public static
    @Nullable
    String getFontPath(String font) {
        // Returns null for a name not in the map; the keys are the configured names when the
        // remote list was parsed, otherwise the default Chinese names.
        if (fontPathMap != null){
            return fontPathMap.get(font);
        } else {
            return null;
        }
    }


    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(final String path) {
        // A null path gives false instead of throwing.
        boolean exist = false;
        if (path != null) {
            File file = new File(path);
            exist = file.exists();
        }
        return exist;
    }


    /**
     * 字幕颜色ASS颜色格式转通用16进制颜色，比如”&H00FFFFFF”—>"#FFFFFFFF"
     *
     * @param assColor 字幕颜色ASS颜色格式
     * @return 通用颜色表示形式 #AARRGGBB，解析失败时为"#FFFFFF"
     */
    public static String assColorToHex(String assColor) {
        // Returned unchanged if any step throws, for example on null input or fewer than 8
        // characters left after removing "&H"; this fallback has six digits and no alpha part.
        String color = "#FFFFFF";
        try {
            // ASS order is alpha, blue, green, red, and the pieces are put back as alpha, red,
            // green, blue. Example "&H80102030": alpha 80 inverts to 7F, blue 10, green 20, red
            // 30, giving "#7F302010".
            assColor = assColor.replace("&H", "");
            // ASS alpha measures transparency, so the byte is bit-inverted (00 becomes FF) and
            // then upper-cased, because invertedBytesToHex emits lowercase.
            String alpha = invertedBytesToHex(hexToBytes(assColor.substring(0, 2))).toUpperCase();
            String blue = assColor.substring(2, 4);
            String green = assColor.substring(4, 6);
            // substring(6) takes everything after the sixth character, so any extra trailing
            // characters stay attached to red.
            String red = assColor.substring(6);
            color = "#" + alpha + red + green + blue;
        } catch (Exception e) {
        }
        return color;
    }


    /**
     * 将16进制字符串转为字节数组
     *
     * @param str 16进制字符串
     * @return 字节数组，输入为空时为null
     */
    public static byte[] hexToBytes(String str) {
        byte[] bytes = null;
        if (str != null && !str.equals("")) {
            // Upper-casing lets lowercase digits match the uppercase table in hexCharValue.
            str = str.toUpperCase();
            // Only whole pairs are read, so an odd final character is dropped: "0A3" gives the
            // single byte 0x0A.
            int size = str.length() / 2;
            char[] hexChars = str.toCharArray();
            bytes = new byte[size];
            for (int i = 0; i < size; i++) {
                // High nibble from the first character shifted left by 4, OR'd with the low
                // nibble: "7F" gives 7<<4 | 15 = 0x7F.
                bytes[i] = (byte) (hexCharValue(hexChars[i * 2]) << 4 | hexCharValue(hexChars[i * 2 + 1]));
            }
        }
        return bytes;
    }

    private static byte hexCharValue(char ch) {
        // A digit's position in the string is its nibble value; a character not in it yields -1.
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }


    /**
     * 将每个字节按位取反后转为16进制字符串（ASS透明度与通用透明度相反）
     *
     * @param bts 字节数组
     * @return 16进制字符串，输入为空时为null
     */
    public static String invertedBytesToHex(byte[] bts) {

        String des = "";
        String tmp = null;

        // Null or empty input gives null rather than an empty string.
        if (bts == null || bts.length <= 0) {
            return null;
        }

        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF keeps only the low 8 bits of the inverted int, so each value is in
            // 0..255; the byte 0xF0 gives 0x0F.
            tmp = Integer.toHexString(~bts[i] & 0xFF);
            // toHexString gives a single digit for values below 16, so a "0" is prefixed to keep
            // two digits per byte: 0x0F becomes "0f".
            if (tmp.length() < 2) {
                des += 0;
            }
            des += tmp;
        }

        return des;
    }
}
