/*
 * Holds mutable global network settings; enabled sets the default transport that NetRequestBuilder
 * uses.
 */
package com.gardazo.phone.net;

import com.gardazo.phone.Domain;

/**
 * 网络配置对象
 */
public final class NetConfig {
	public static boolean enabled = true;
	public static Domain domain = Domain.DOMAIN_ONLINE;

}
