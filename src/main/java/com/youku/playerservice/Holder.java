/*
 * Mutable single-value container: set, read or clear a value of type T.
 */
package com.youku.playerservice;

public interface Holder<T> {

	void setValue(T value);
	
	T getValue();
	
	void clear();
}
