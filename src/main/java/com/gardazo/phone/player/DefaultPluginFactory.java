package com.gardazo.phone.player;

import android.content.Context;

import com.youku.oneplayer.PlayerContext;
import com.youku.playerservice.ab;
import com.youku.playerservice.p;
import com.youku.playerservice.statistics.j;

public class DefaultPluginFactory implements ab.b {
  private Context context;
  private PlayerContext playerContext;
  private j statistics;

  /**
   * playerContext must be non-null, because its context is read immediately.
   */
  public DefaultPluginFactory(PlayerContext playerContext, j statistics) {
    this.context = playerContext.getContext();
    this.playerContext = playerContext;
    this.statistics = statistics;
  }

  @Override public ab a(p params) {
    return null;
  }
}
