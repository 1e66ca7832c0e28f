package com.gardazo.phone.player;

import android.content.Context;

import com.youku.playerservice.aa;
import com.youku.playerservice.r;
import com.youku.playerservice.statistics.j;

/**
 * Passes its arguments straight to aa and adds nothing else.
 */
public class PlayerPluginWrapper extends aa {
  public PlayerPluginWrapper(Context context, r params, j statistics) {
    super(context, params, statistics);
  }
}
