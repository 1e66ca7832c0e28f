/*
 * Builds play requests for the player: each createRequest call returns a fresh PlayerPluginWrapper
 * made from the context and player config of the PlayerContext given at construction, plus the
 * shared PlayTimeTracker; the PlayParams argument is not read.
 */
package com.gardazo.phone.player;

import android.content.Context;

import com.youku.oneplayer.PlayerContext;
import com.youku.playerservice.PlayParams;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.statistics.PlayTimeTracker;

public class DefaultPluginFactory implements PlayRequest.Factory {
  private Context context;
  private PlayerContext playerContext;
  private PlayTimeTracker statistics;

  public DefaultPluginFactory(PlayerContext playerContext, PlayTimeTracker statistics) {
    this.context = playerContext.getContext();
    this.playerContext = playerContext;
    this.statistics = statistics;
  }

  @Override public PlayRequest createRequest(PlayParams params) {
    return new PlayerPluginWrapper(context, playerContext.getPlayerConfig(), statistics);
  }
}
