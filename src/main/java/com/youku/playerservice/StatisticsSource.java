/*
 * Resettable source of a TrackInfoProvider used for statistics.
 */
package com.youku.playerservice;

import com.youku.playerservice.statistics.TrackInfoProvider;

public interface StatisticsSource {

	void reset();
	
	TrackInfoProvider getStatistics();
}
