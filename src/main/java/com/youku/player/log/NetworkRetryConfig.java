/*
 * Picks the configuration key for network retry settings, returning the live key when isLive is
 * true and the normal key otherwise.
 */
package com.youku.player.log;

public class NetworkRetryConfig {
	public static final String normalConfigKey = "network_retry_config";
	public static final String liveConfigKey = "network_retry_config_live";
	public static String getConfigKey( boolean isLive ) {
	    if( isLive ){
	        return liveConfigKey;
	    }else{
	        return normalConfigKey;
	    }
	}
}
