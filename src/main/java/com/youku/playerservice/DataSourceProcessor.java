/*
 * Turns a PlayerVideoInfo into a data-source string; DefaultDataSourceProcessor implements it.
 */
package com.youku.playerservice;

import com.youku.playerservice.data.PlayerVideoInfo;

public interface DataSourceProcessor {
	
	String processDataSource(PlayerVideoInfo playerVideoInfo);
}
