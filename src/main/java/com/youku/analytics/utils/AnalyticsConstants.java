/*
 * Holds two static strings that any code may overwrite, each null until assigned.
 */
package com.youku.analytics.utils;

@Deprecated
public class AnalyticsConstants {
    public static String primary;
    public static String secondary;
}
