package com.youku.playerservice.statistics;

import com.youku.analytics.model.AnalyticsInfoImpl;

/**
 * 上报记录器抽象类
 */
@Deprecated
public abstract class AbstractStatisticsTracker extends AnalyticsInfoImpl implements TrackInfoProvider {
	
}
