/*
 * Shows the small player's bottom bar, a lazily inflated layer with a seek bar, position and
 * total-time labels, and play, fullscreen and DLNA buttons. The plugin pushes state in through the
 * public setters, most of which do nothing until the layout is inflated; taps and drags go back
 * out to the SmallPlayerControlPlugin given to setController. The seek bar counts whole seconds,
 * while values passed to and from the plugin are milliseconds.
 */
package com.gardazo.phone.player.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.gardazo.phone.R;
import com.gardazo.phone.tracking.UtTracker;
import com.youku.oneplayer.view.LazyInflatedView;

public class ControlBarView extends LazyInflatedView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
  private SeekBar progressBar;
  private TextView positionText;
  private TextView totalTimeText;
  private ImageView playButton;
  /**
   * Set for the length of a finger drag on the seek bar; while set, updateProgress leaves the bar
   * and label alone so playback ticks do not move the thumb under the finger.
   */
  private boolean seeking;
  private SmallPlayerControlPlugin controller;
  private View fullscreenButton;
  private View dlnaButton;

  public ControlBarView(Context mContext, ILMLayerManager<ViewGroup> layerManager, String layerId) {
    super(mContext, layerManager, layerId, R.layout.small_player_bottom_view);
  }

  public void setController(SmallPlayerControlPlugin controller) {
    this.controller = controller;
  }

  @Override
  protected void onInflate(View view) {
    progressBar = (SeekBar) view.findViewById(R.id.venvy_seekbar);
    progressBar.setOnSeekBarChangeListener(this);
    positionText = (TextView) view.findViewById(R.id.venvy_position_text);
    totalTimeText = (TextView) view.findViewById(R.id.venvy_total_time);
    playButton = (ImageView) view.findViewById(R.id.player_btn);

    fullscreenButton = view.findViewById(R.id.venvy_screen);
    playButton.setOnClickListener(this);
    fullscreenButton.setOnClickListener(this);
    dlnaButton = view.findViewById(R.id.player_dlna_btn);
    dlnaButton.setOnClickListener(this);
  }

  /**
   * Percent of the whole clip, scaled to the seconds range: with a max of 200, 50 percent gives
   * 200 * 50 / 100 = 100.
   */
  public void setBufferProgress(int percent) {
    if (isInflated()) {
      progressBar.setSecondaryProgress(progressBar.getMax() * percent / 100);
    }
  }

  public void updateProgress(int ms) {
    if (!isInflated()) {
      return;
    }
    if (!seeking) {
      progressBar.setProgress(ms / 1000);
      positionText.setText(formatTime((long) ms));
    }

  }

  /**
   * Truncates to whole seconds for the range: 125,900 ms gives a max of 125 and the label "02:05".
   */
  public void setDuration(int ms) {
    if (isInflated()) {
      progressBar.setMax(ms / 1000);
      totalTimeText.setText(formatTime((long) ms));
    }
  }

  /**
   * Minutes and seconds each get at least two digits and there is no hour field: 3,725,000 ms is
   * 3725 s, or 62 minutes 5 seconds, so "62:05".
   */
  public static String formatTime(long ms) {
    long formatTime = ms / 1000;
    StringBuffer buffer = new StringBuffer();
    long minute = formatTime / 60;
    long second = formatTime - minute * 60;
    if (minute < 10) {
      buffer.append("0");
    }
    buffer.append(minute).append(":");
    if (second < 10) {
      buffer.append("0");
    }
    buffer.append(second);
    return buffer.toString();
  }

  /**
   * The play button is tracked after toggling and the fullscreen button before; the DLNA button is
   * not tracked.
   */
  @Override public void onClick(View v) {
    if (v == playButton) {
      controller.togglePlay();
      UtTracker.trackClick(
              "page_gardazo_VideoDetail",
              "PKBVideoDetail-PlayAndPause",
              "a2h99.12031171.1.2"
      );
    } else if (v == fullscreenButton) {
      UtTracker.trackClick(
              "page_gardazo_VideoDetail",
              "PKBVideoDetail-FullScreenOrNot",
              "a2h99.12031171.1.3"
      );
      controller.toggleFullScreen();
    } else if (v == dlnaButton) {
      controller.showDevicePicker();
    }

  }

  /**
   * setProgress from updateProgress also calls this, with fromUser false, so only drags seek;
   * progress 42 shows "00:42" and seeks to 42,000 ms.
   */
  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser) {
      positionText.setText(formatTime((long) (1000 * progress)));
      controller.seekTo(progress * 1000);
    }
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
    seeking = true;
    controller.startSeek(seekBar.getProgress() * 1000);
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    seeking = false;
    controller.stopSeek(seekBar.getProgress() * 1000);
  }

  public void showPlayIcon() {
    if (isInflated()) {
      playButton.setBackgroundResource(R.drawable.ic_player_play);
    }
  }

  public void showPauseIcon() {
    if (isInflated()) {
      playButton.setBackgroundResource(R.drawable.ic_player_pause);
    }
  }

  public void setFullscreenButtonVisible(boolean visible) {
    fullscreenButton.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setDlnaButtonVisible(boolean visible) {
    dlnaButton.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
