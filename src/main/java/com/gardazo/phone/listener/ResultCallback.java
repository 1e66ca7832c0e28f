/*
 * Receives the typed outcome of a request, on success or on failure.
 */
package com.gardazo.phone.listener;

import com.gardazo.phone.result.Result;

public interface ResultCallback<T extends Result> {
    void onSuccess(T result);
    void onFailure(T result);
}
