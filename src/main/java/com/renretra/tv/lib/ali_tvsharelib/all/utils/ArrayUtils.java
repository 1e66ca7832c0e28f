/*
 * Copies an Object array into a new array whose runtime element type is the given class.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.lang.reflect.Array;

public class ArrayUtils {


    public static <T> T[] castArray(Object[] arr, Class<? extends T> type) {
        Preconditions.checkNotEmptyFlag(arr != null);

        // Array.newInstance gives an array whose runtime component type is type, so the unchecked
        // cast to T[] holds. Each type.cast throws ClassCastException on an element of another
        // type, while null elements pass through.
        T[] r = (T[])Array.newInstance(type, arr.length);

        int index = 0;
        for(; index < r.length; index++) {
            r[index] = type.cast(arr[index]);
        }

        return r;
    }

}
