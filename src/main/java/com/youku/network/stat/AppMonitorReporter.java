/*
 * Sends per-request network statistics to AppMonitor under one fixed module and monitor point. The
 * first report registers the dimension and measure schema, guarded so that concurrent first calls
 * register it only once. Every report then copies the statistic's fields into a set of text
 * dimension values and a set of measure values and commits both. The names registered in
 * registerMonitor and the names set in commitStatistic must stay in step.
 */
package com.youku.network.stat;

import anet.channel.statist.RequestStatistic;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class AppMonitorReporter {
	
	/**
	 * The module name and this point name identify the schema; registration and every commit use
	 * the same pair.
	 */
	private static final String MONITOR_POINT = "api_request";
	private static final String MODULE_NAME = "networksdk_api";
	
	/**
	 * Volatile so the unlocked first check in report sees a write made by another thread.
	 */
	private static volatile boolean registered = false;
	
	/**
	 * Record AppMonitor API performance statistic
	 */
	public static void report(RequestStatistic statistic) {
		if (!registered) {
			synchronized (AppMonitorReporter.class) {
				// Checked again under the class lock, because another thread may have registered
				// between the first check and taking the lock.
				if (!registered) {
					registerMonitor();
					// Set only after registration returns, so a thread that reads true never
					// commits before the schema exists; if registerMonitor throws, the flag stays
					// false and the next report tries again.
					registered = true;
				}
			}
		}
		// Committing happens outside the lock, so reports are not serialised after the first one.
		commitStatistic(statistic);
	}
	
	private static void registerMonitor() {
		// Twenty-eight dimensions, each matched by a setValue of the same name in commitStatistic;
		// adding a name here without setting it there, or the reverse, puts the two out of step.
		DimensionSet dimensionSet = DimensionSet.create()
											.addDimension("host")
											.addDimension("ip")
											.addDimension("port")
											.addDimension("isSSL")
											.addDimension("ipRefer")
											.addDimension("ipType")
											.addDimension("isProxy")
											.addDimension("proxyType")
											.addDimension("netType")
											.addDimension("bssid")
											.addDimension("protocolType")
											.addDimension("isDNS")
											.addDimension("retryTimes")
											.addDimension("bizId")
											.addDimension("ret")
											.addDimension("errorCode")
											.addDimension("errorMsg")
											.addDimension("contentEncoding")
											.addDimension("degraded")
											.addDimension("isBg")
											.addDimension("errorTrace")
											.addDimension("URL")
											.addDimension("lng")
											.addDimension("lat")
											.addDimension("accuracy")
											.addDimension("roaming")
											.addDimension("mnc")
											.addDimension("unit");
		// Nineteen measures, again matched name for name by commitStatistic.
		MeasureSet measureSet = MeasureSet.create()
											.addMeasure("reqHeadInflateSize")
											.addMeasure("reqBodyInflateSize")
											.addMeasure("reqHeadDeflateSize")
											.addMeasure("reqBodyDeflateSize")
											.addMeasure("rspHeadDeflateSize")
											.addMeasure("rspBodyDeflateSize")
											.addMeasure("rspHeadInflateSize")
											.addMeasure("rspBodyInflateSize")
											.addMeasure("connWaitTime")
											.addMeasure("sendBeforeTime")
											.addMeasure("processTime")
											.addMeasure("sendDataTime")
											.addMeasure("firstDataTime")
											.addMeasure("recDataTime")
											.addMeasure("serverRT")
											.addMeasure("cacheTime")
											.addMeasure("oneWayTime")
											.addMeasure("sendDataSize")
											.addMeasure("recDataSize");
		AppMonitor.register(MODULE_NAME, MONITOR_POINT, measureSet, dimensionSet);
	}
	
	private static void commitStatistic(RequestStatistic statistic) {
		// Dimension values are text, so fields that are not already strings pass through
		// String.valueOf first.
		DimensionValueSet dimensionValueSet = DimensionValueSet.create();
		dimensionValueSet.setValue("host", statistic.host);
		dimensionValueSet.setValue("ip", statistic.ip);
		dimensionValueSet.setValue("port", String.valueOf(statistic.port));
		dimensionValueSet.setValue("isSSL", String.valueOf(statistic.isSSL));
		dimensionValueSet.setValue("ipRefer", String.valueOf(statistic.ipRefer));
		dimensionValueSet.setValue("ipType", String.valueOf(statistic.ipType));
		dimensionValueSet.setValue("isProxy", String.valueOf(statistic.isProxy));
		dimensionValueSet.setValue("proxyType", statistic.proxyType);
		dimensionValueSet.setValue("netType", statistic.netType);
		dimensionValueSet.setValue("bssid", statistic.bssid);
		dimensionValueSet.setValue("protocolType", statistic.protocolType);
		dimensionValueSet.setValue("isDNS", String.valueOf(statistic.isDNS));
		dimensionValueSet.setValue("retryTimes", String.valueOf(statistic.retryTimes));
		dimensionValueSet.setValue("bizId", statistic.bizId);
		dimensionValueSet.setValue("ret", String.valueOf(statistic.ret));
		// The errorCode dimension takes the statistic's statusCode, not a field named errorCode.
		dimensionValueSet.setValue("errorCode", String.valueOf(statistic.statusCode));
		// Likewise, errorMsg is filled from msg, and further down URL is filled from url.
		dimensionValueSet.setValue("errorMsg", statistic.msg);
		dimensionValueSet.setValue("contentEncoding", statistic.contentEncoding);
		dimensionValueSet.setValue("degraded", String.valueOf(statistic.degraded));
		dimensionValueSet.setValue("isBg", statistic.isBg);
		dimensionValueSet.setValue("errorTrace", String.valueOf(statistic.errorTrace));
		dimensionValueSet.setValue("URL", statistic.url);
		dimensionValueSet.setValue("lng", String.valueOf(statistic.lng));
		dimensionValueSet.setValue("lat", String.valueOf(statistic.lat));
		dimensionValueSet.setValue("accuracy", String.valueOf(statistic.accuracy));
		dimensionValueSet.setValue("roaming", String.valueOf(statistic.roaming));
		dimensionValueSet.setValue("mnc", statistic.mnc);
		dimensionValueSet.setValue("unit", statistic.unit);
		
		// Measures are set from the statistic's fields directly, with no conversion to text.
		MeasureValueSet measureValueSet = MeasureValueSet.create();
		measureValueSet.setValue("reqHeadInflateSize", statistic.reqHeadInflateSize);
		measureValueSet.setValue("reqBodyInflateSize", statistic.reqBodyInflateSize);
		measureValueSet.setValue("reqHeadDeflateSize", statistic.reqHeadDeflateSize);
		measureValueSet.setValue("reqBodyDeflateSize", statistic.reqBodyDeflateSize);
		measureValueSet.setValue("rspHeadDeflateSize", statistic.rspHeadDeflateSize);
		measureValueSet.setValue("rspBodyDeflateSize", statistic.rspBodyDeflateSize);
		measureValueSet.setValue("rspHeadInflateSize", statistic.rspHeadInflateSize);
		measureValueSet.setValue("rspBodyInflateSize", statistic.rspBodyInflateSize);
		measureValueSet.setValue("connWaitTime", statistic.connWaitTime);
		measureValueSet.setValue("sendBeforeTime", statistic.sendBeforeTime);
		measureValueSet.setValue("processTime", statistic.processTime);
		measureValueSet.setValue("sendDataTime", statistic.sendDataTime);
		measureValueSet.setValue("firstDataTime", statistic.firstDataTime);
		measureValueSet.setValue("recDataTime", statistic.recDataTime);
		measureValueSet.setValue("serverRT", statistic.serverRT);
		measureValueSet.setValue("cacheTime", statistic.cacheTime);
		measureValueSet.setValue("oneWayTime", statistic.oneWayTime);
		measureValueSet.setValue("sendDataSize", statistic.sendDataSize);
		measureValueSet.setValue("recDataSize", statistic.recDataSize);
		
		// Commits under the same module and point registered above, so every key in both value
		// sets must be a name from that schema.
		AppMonitor.Stat.commit(MODULE_NAME, MONITOR_POINT, dimensionValueSet, measureValueSet);
	}

}
