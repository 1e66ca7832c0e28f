/*
 * Accepts a Holder that carries a callback value of type T.
 */
package com.youku.playerservice;

public interface CallbackRegistrar<T> {

	void setCallback(Holder<T> callback);
}
