package com.youku.analytics;

/**
 * The name the player plugins call the UT analytics facade by; every call is UtAnalyticsFacade's.
 */
public class AnalyticsTracker extends UtAnalyticsFacade {
}
