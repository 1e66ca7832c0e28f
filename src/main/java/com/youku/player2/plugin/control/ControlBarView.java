/*
 * Bottom control bar that shows playback position, total time and buffered range on a seek bar,
 * and forwards play, full-screen and seek gestures to a ControlPlugin. The layout is inflated
 * lazily, so each setter checks isInflated() and drops values sent before inflation; the owning
 * plugin pushes duration and play state again from its inflate callback. Player times arrive in
 * milliseconds while the seek bar counts whole seconds, so values are divided by 1000 going in and
 * multiplied by 1000 coming out.
 */
package com.youku.player2.plugin.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.res.R;
import com.youku.oneplayer.view.LazyInflatedView;

public class ControlBarView extends LazyInflatedView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private SeekBar seekBar;
    private TextView positionText;
    private TextView totalTimeText;
    private ImageView playButton;
    private View fullscreenButton;
    private boolean dragging;
    private ControlPlugin listener;

    public ControlBarView(Context context, ILMLayerManager<ViewGroup> layerManger, String id) {
        super(context, layerManger, id, R.layout.small_player_bottom_view);
    }

    /**
     * Must be called before any click or seek callback fires, since those callbacks call the
     * listener without a null check.
     */
    public void setListener(ControlPlugin listener) {
        this.listener = listener;
    }

    @Override
    protected void onInflate(View root) {
        seekBar = (SeekBar) root.findViewById(R.id.venvy_seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        positionText = (TextView) root.findViewById(R.id.venvy_position_text);
        totalTimeText = (TextView) root.findViewById(R.id.venvy_total_time);
        playButton = (ImageView) root.findViewById(R.id.player_btn);
        fullscreenButton = root.findViewById(R.id.venvy_screen);

        playButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
    }

    public void setBufferPercent(int percent) {
        if (isInflated()) {
            // Scales a percent into the bar's seconds-based range: with max 300 and percent 40,
            // secondary progress becomes 300 * 40 / 100 = 120.
            seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
        }
    }

    public void setPosition(int currentPosition) {
        if (isInflated() && !dragging) {
            seekBar.setProgress(currentPosition / 1000);
            positionText.setText(formatTime(currentPosition));
        }
    }

    public void setDuration(int duration) {
        if (isInflated()) {
            // Set the max from the duration before positions arrive, because SeekBar clamps
            // progress to its max.
            seekBar.setMax(duration / 1000);
            totalTimeText.setText(formatTime(duration));
        }
    }

    /**
     * Formats as MM:SS with no hour field: 754000 ms gives 754 s, which is 12 min 34 s, shown as
     * "12:34"; 3723000 ms gives "62:03".
     */
    public static String formatTime(long timeMs) {
        final long totalSeconds = timeMs / 1000;

        final StringBuffer sb = new StringBuffer();
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds - minutes * 60;
        if (minutes < 10) {
            sb.append("0");
        }

        sb.append(minutes).append(":");
        if (seconds < 10) {
            sb.append("0");
        }
        sb.append(seconds);
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            listener.togglePlay();
        } else if (v == fullscreenButton) {
            listener.toggleScreenMode();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress is in seconds, so 42 becomes 42000 ms for both the label and the seek
            // request.
            positionText.setText(formatTime(progress * 1000));
            listener.seekTo(progress * 1000);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        listener.startSeek(seekBar.getProgress() * 1000);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        listener.stopSeek(seekBar.getProgress() * 1000);
    }

    public void showPlayButton() {
        if (isInflated()) {
            this.playButton.setBackgroundResource(R.drawable.play_control_start);
        }
    }

    public void showPauseButton() {
        if (isInflated()) {
            this.playButton.setBackgroundResource(R.drawable.play_control_pause);
        }
    }
}
