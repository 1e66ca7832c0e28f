package com.gardazo.phone.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable results (global config, home page) in files under the app's cache dir.
 */
public class CacheFileUtils {

    public static Object readObject(Context context, String name) throws Exception {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getCacheDir(), name)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    public static void writeObject(Context context, String name, Object object) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getCacheDir(), name)));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            LogUtil.error("writeObject " + name, e);
        }
    }
}
