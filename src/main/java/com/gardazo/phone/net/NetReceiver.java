/*
 * Keeps the network type, the cmwap flag and the proxy host and port, recomputed by update on
 * register and on each connectivity broadcast; the getters return the last computed values. The
 * registered flag makes repeated register or unregister calls do nothing, and both do nothing
 * without a context from NetTaskManager.
 */
package com.gardazo.phone.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Follows connectivity changes: the network type and, on a WAP access point, its proxy.
 */
public class NetReceiver extends BroadcastReceiver {

	private String networkType = "none";
	private boolean cmwap;
	private String proxyUrl;
	private int proxyPort;
	private boolean registered;

	public void register() {
		Context context = NetTaskManager.getInstance().getContext();
		if (context != null && !registered) {
			context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			registered = true;
			// State is filled in at registration instead of waiting for the first broadcast.
			update(context);
		}
	}

	public void unregister() {
		Context context = NetTaskManager.getInstance().getContext();
		if (context != null && registered) {
			context.unregisterReceiver(this);
			registered = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		update(context);
	}

	private void update(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			networkType = "none";
			cmwap = false;
		}
		else {
			// Any connected type other than Wi-Fi counts as mobile.
			networkType = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
			// Lowercased so the match ignores case, e.g. extra info "XWAP" becomes "xwap" and sets
			// cmwap on a mobile network.
			String apn = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase(Locale.US);
			cmwap = "mobile".equals(networkType) && apn.contains("wap");
		}
		// Host and port come from the http.proxyHost and http.proxyPort system properties, the
		// port defaulting to 80; both are cleared when cmwap is false.
		proxyUrl = cmwap ? System.getProperty("http.proxyHost") : null;
		proxyPort = cmwap ? Integer.getInteger("http.proxyPort", 80) : 0;
	}

	public boolean isCmwap() {
		// True only when a proxy host was found as well, the same test NetEngine makes before
		// using the proxy.
		return cmwap && proxyUrl != null;
	}

	public String getProxyUrl() {
		return proxyUrl;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	/**
	 * "wifi", "mobile" or "none".
	 */
	public String getNetworkType() {
		return networkType;
	}
}
