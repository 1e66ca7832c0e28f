/*
 * Resolves a host name to an IP string by delegating to DnsResolver.
 */
package com.youku.uplayer;

import com.youku.player.log.DnsResolver;

public class HttpDns {
	public static String getIpByHttpDns(String host) {
		return DnsResolver.resolve(host);
	}
}
