/*
 * Four integer flag values, 1 through 4, inherited by KubusKeys.StateFlagsHolder.
 */
package com.youku.oneplayer.api.keys;

/**
 * 状态标记值
 *
 */
public interface StateFlags {
    int FLAG_1 = 1;
    int FLAG_2 = 2;
    int FLAG_3 = 3;
    int FLAG_4 = 4;
}
