package com.gardazo.phone.player;

import android.content.Context;

import com.youku.playerservice.PlayerParams;
import com.youku.playerservice.UpsPlayRequest;
import com.youku.playerservice.statistics.PlayTimeTracker;

/**
 * Passes its arguments straight to UpsPlayRequest and adds nothing else.
 */
public class PlayerPluginWrapper extends UpsPlayRequest {
  public PlayerPluginWrapper(Context context, PlayerParams params, PlayTimeTracker statistics) {
    super(context, params, statistics);
  }
}
