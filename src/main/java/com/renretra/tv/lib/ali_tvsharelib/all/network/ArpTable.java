/*
 * Finds the hardware address the kernel has cached for an IP by reading the Linux ARP table file
 * on every call; nothing is cached in this class. init() creates the single instance and destroy()
 * drops it. getMacAddress skips the header line, splits each row on whitespace, and returns the
 * fourth field of the first row whose first field equals the IP exactly. It returns an empty
 * string when no row matches or the file cannot be read.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.network;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 目前仅支持Linux
 */
public class ArpTable {

    private static final String ARP_PATH = "/proc/net/arp";

    private String logTag() {
        return LogEx.tag(this);
    }

    private static ArpTable instance;

    public static void init() {
        Preconditions.checkNotEmptyFlag(instance == null);
        instance = new ArpTable();
    }
    public static void destroy(){
        if (instance != null) {
            ArpTable tmp = instance;
            instance = null;
            tmp.cleanup();
        }
    }

    public static ArpTable getInstance() {
        Preconditions.checkNotEmptyFlag(instance != null);
        return instance;
    }

    public static boolean isCreated() {
        return instance != null;
    }

    private ArpTable() {

    }

    private void cleanup() {

    }


    public String getMacAddress(String ipAddress) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(ipAddress));
        String result = "";
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(ARP_PATH));
            String line;
            // skip the first line
            bufferedReader.readLine();
            while (StringUtils2.isNotEmpty(line = bufferedReader.readLine())) {
                ArpEntry arpEntry = parseArpLine(line);
                // Comparison is exact string equality, and a matching row whose MAC field is empty
                // does not end the search.
                if (null != arpEntry && arpEntry.ip.equals(ipAddress)) {
                    result = arpEntry.mac;
                    if (StringUtils2.isNotEmpty(result)) {
                        break;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            LogEx.error(logTag(), e.toString());
        } catch (IOException e) {
            LogEx.error(logTag(), e.toString());
        }
        // Closing runs after both catch paths, so the reader is released whether or not reading
        // failed; a close error is only logged and the result is still returned.
        if (null != bufferedReader) {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                LogEx.error(logTag(), "close failed: " + e.toString());
            }
        }
        return result;
    }

    private ArpEntry parseArpLine(String line) {
        ArpEntry result = null;
        // Columns are taken by position: with at least six fields, field 0 is the IP and field 3
        // the MAC. Shorter lines yield null, and the caller skips them.
        String[] data = line.split("\\s+");
        if (data.length >= 6) {
            result = new ArpEntry();
            result.ip = data[0];
            result.mac = data[3];
        }
        return result;
    }


    /**
     * Holder for one parsed row; toString prints it as [ip;mac].
     */
    private class ArpEntry {

        String ip;
        String mac;

        @Override
        public String toString()  {
            return "[" + ip + ";" + mac + "]";
        }
    }
}
