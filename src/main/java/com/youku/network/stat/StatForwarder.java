/*
 * Passes every call straight to a wrapped delegate. When handed a StatObject, it also reports it
 * to AppMonitorReporter if it is a RequestStatistic whose host is one of the monitored hosts.
 */
package com.youku.network.stat;

import anet.channel.b.c;
import anet.channel.statist.RequestStatistic;
import anet.channel.statist.StatObject;

import com.youku.httpcommunication.HostConfig;
import com.youku.mtop.MtopProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class StatForwarder implements c {
	
	/**
	 * Built at class load from HostConfig's hosts, after which the static block below adds the
	 * MtopProvider host; lookups are exact string matches against this set.
	 */
	private static Set<String> monitoredHosts = new HashSet<String>(Arrays.asList(HostConfig.getHosts()));
	
	static {
		monitoredHosts.add(MtopProvider.getHost());
	}
	
	private c delegate = new anet.channel.b.b();

	@Override
	public void a() {
		delegate.a();
	}

	@Override
	public void a(Class<?> cs) {
		delegate.a(cs);
	}

	@Override
	public void a(StatObject statObject) {
		// The delegate receives the object before any reporting happens.
		delegate.a(statObject);
		reportRequest(statObject);
	}

	@Override
	public void a(anet.channel.statist.a_2 aRequestStatListener) {
		delegate.a(aRequestStatListener);
	}

	@Override
	public void a(anet.channel.statist.b observer) {
		delegate.a(observer);
	}
	
	private void reportRequest(StatObject statObject) {
		if (statObject != null && statObject instanceof RequestStatistic) {
			RequestStatistic statistic = (RequestStatistic) statObject;
			if (monitoredHosts.contains(statistic.host)) {
				// record AppMonitor API performance
				AppMonitorReporter.report(statistic);
			}
		}
	}

}
