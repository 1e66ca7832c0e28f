/*
 * Single-method callback that receives a NetworkResponse object.
 */
package com.youku.network;

public interface ResponseListener {
    public void onResponse(NetworkResponse response);
}
