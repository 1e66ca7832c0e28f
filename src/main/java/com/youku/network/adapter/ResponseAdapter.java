package com.youku.network.adapter;

import com.youku.network.NetworkResponse;

/**
 * Turns the answer of one transport into a NetworkResponse.
 */
public interface ResponseAdapter<T> {
    NetworkResponse convert(T response);
}
