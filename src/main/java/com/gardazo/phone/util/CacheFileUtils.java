/*
 * Saves and loads one object per file name under the cache dir with Java serialization.
 * writeObject logs and swallows any error, while readObject throws to the caller, e.g.
 * FileNotFoundException when nothing was cached under that name.
 */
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
        FileInputStream fileIn = new FileInputStream(new File(context.getCacheDir(), name));
        try {
            ObjectInputStream in = new ObjectInputStream(fileIn);
            // The caller casts the result; a class that changed since the write fails here with an
            // exception.
            return in.readObject();
        } finally {
            fileIn.close();
        }
    }

    public static void writeObject(Context context, String name, Object object) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getCacheDir(), name)));
            try {
                out.writeObject(object);
            } finally {
                // Closing the object stream also closes the file stream under it.
                out.close();
            }
        } catch (Exception e) {
            LogUtil.error("writeObject " + name, e);
        }
    }
}
