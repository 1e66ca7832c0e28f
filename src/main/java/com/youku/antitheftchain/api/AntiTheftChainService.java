/*
 * Declares a token service: initClient sets up a client from an Android context, a client type and
 * a string, and requestToken turns a ChainRequest into a token string; both may throw
 * AntiTheftChainException.
 */
package com.youku.antitheftchain.api;

import android.content.Context;

import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.ChainRequest;

public abstract interface AntiTheftChainService
{
  public abstract String requestToken(ChainRequest request)
    throws AntiTheftChainException;

  public abstract void initClient(Context context, AntiTheftChainClientType clientType, String value)
    throws AntiTheftChainException;
}
