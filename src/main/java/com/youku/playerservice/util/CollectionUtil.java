/*
 * Null-tolerant emptiness and size checks for lists, maps and SparseArrays: a null collection
 * counts as empty, and listSize returns 0 for it.
 */
package com.youku.playerservice.util;

import android.util.SparseArray;

import java.util.List;
import java.util.Map;

public class CollectionUtil {
    public static boolean isListEmpty(List<?> list){
        return list==null || list.isEmpty();
    }
    public static boolean isMapEmpty(Map<?, ?> map){
        return map==null || map.isEmpty();
    }
    public static boolean isSparseArrayEmpty(SparseArray<?> map){
        return map==null || map.size()==0;
    }
    public static int listSize(List<?> list){
        return list==null?0:list.size();
    }
}
