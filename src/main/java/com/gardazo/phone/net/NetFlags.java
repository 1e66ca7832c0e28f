/*
 * Compile-time debug switch read by the DEBUG constants of the network classes.
 */
package com.gardazo.phone.net;

public final class NetFlags {

	public static final boolean DEBUG = false;

	private NetFlags() {
	}

}
