/*
 * Builds the projection control panel and keeps it in step with the shared projection player from
 * DlnaApi. Button, seek bar and volume actions go straight to that player. Its start, exit,
 * progress and attribute events call refresh, which redraws title, state, play-pause label, seek
 * bar and time from the player's current values. The listener lives from onViewCreated to
 * onDestroyView, and refresh returns early without a view. The plugin, if set, hears of definition
 * taps and of the panel closing.
 */
package com.yunos.tvhelper.ui.bridge.playerprojctrl;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardazo.phone.R;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.Locale;

/**
 * The remote of the projection shown in the player: what the TV plays and where it is, play and
 * pause, seek, volume (the phone's media volume, carried to the TV), definition and exit.
 */
public class PlayerProjCtrlFragment2 extends Fragment {
    private UiBridgeDef.IPlayerProjPlugin2 mPlugin;
    private final Stat mStat = new Stat();
    private TextView mTitle;
    private TextView mPlayerStat;
    private TextView mTime;
    private SeekBar mSeekBar;
    private Button mPlayPause;

    /** The panel is the same whatever the caller passes. */
    public static PlayerProjCtrlFragment2 create(boolean fullscreen) {
        return new PlayerProjCtrlFragment2();
    }

    public void setPlugin(UiBridgeDef.IPlayerProjPlugin2 plugin) {
        mPlugin = plugin;
    }

    public Stat stat() {
        return mStat;
    }

    public View view() {
        return getView();
    }

    /**
     * Reports whether the panel's view currently exists.
     */
    public class Stat {
        public boolean haveView() {
            return null != getView();
        }
    }

    private static DlnaPublic.ProjPlayer proj() {
        return DlnaApi.getBiz().getProj();
    }

    private final DlnaPublic.ProjListener mProjListener = new DlnaPublic.ProjListener() {
        @Override
        public void onStart() {
            refresh();
        }

        @Override
        public void onExit(DlnaPublic.DlnaProjExitReason reason) {
            // An exit reported as UNREGISTER_LISTENER redraws nothing; every other exit reason
            // redraws the panel.
            if (DlnaPublic.DlnaProjExitReason.UNREGISTER_LISTENER != reason) {
                refresh();
            }
        }

        @Override
        public void onProgress(int percent) {
            refresh();
        }

        @Override
        public void onAttrChanged(DlnaPublic.DlnaPlayerAttr attr) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.proj_ctrl_panel, container, false);
        mTitle = (TextView) view.findViewById(R.id.proj_ctrl_title);
        mPlayerStat = (TextView) view.findViewById(R.id.proj_ctrl_stat);
        mTime = (TextView) view.findViewById(R.id.proj_ctrl_time);
        mSeekBar = (SeekBar) view.findViewById(R.id.proj_ctrl_seekbar);
        mPlayPause = (Button) view.findViewById(R.id.proj_ctrl_play_pause);
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a PLAYING player is paused; any other state, stopped or loading included,
                // is sent resume.
                if (DlnaPublic.DlnaPlayerStat.PLAYING == proj().getPlayerStat()) {
                    proj().pause();
                } else {
                    proj().resume();
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once, when the finger lifts, so dragging sends no seek per step and
                // refresh's own setProgress calls never seek; progress is in the units of
                // getDuration and getPosition.
                proj().seekTo(seekBar.getProgress());
            }
        });
        view.findViewById(R.id.proj_ctrl_vol_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeDown(false);
            }
        });
        view.findViewById(R.id.proj_ctrl_vol_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeUp(false);
            }
        });
        view.findViewById(R.id.proj_ctrl_definition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPlugin) {
                    mPlugin.onDefinitionClicked();
                }
            }
        });
        view.findViewById(R.id.proj_ctrl_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the projection before telling the plugin the panel is done.
                proj().stop();
                if (null != mPlugin) {
                    mPlugin.onPanelDismissed();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the removal in onDestroyView; the immediate refresh draws the current state
        // without waiting for an event.
        proj().addListener(mProjListener);
        refresh();
    }

    @Override
    public void onDestroyView() {
        proj().removeListener(mProjListener);
        super.onDestroyView();
    }

    public void volumeUp(boolean showUi) {
        changeVolume(AudioManager.ADJUST_RAISE, showUi);
    }

    public void volumeDown(boolean showUi) {
        changeVolume(AudioManager.ADJUST_LOWER, showUi);
    }

    private void changeVolume(int direction, boolean showUi) {
        // Needs the fragment attached to an activity. Adjusts the phone's media stream, then sends
        // its new level as a percentage: level 7 of a maximum 15 gives 7 * 100 / 15 = 46, rounded
        // down by integer division.
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, showUi ? AudioManager.FLAG_SHOW_UI : 0);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A zero maximum would divide by zero, so then no volume is sent.
        if (max > 0) {
            proj().setVolume(am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max);
        }
    }

    private void refresh() {
        // Events can arrive while no view exists; then nothing is drawn.
        if (null == getView()) {
            return;
        }
        boolean active = DlnaPublic.DlnaProjStat.IDLE != proj().getProjStat();
        // The title names the client of the current request only while the projection is not IDLE.
        mTitle.setText(active ? getString(R.string.proj_ctrl_title, proj().getRequest().client.getName()) : "");
        DlnaPublic.DlnaPlayerStat stat = proj().getPlayerStat();
        // PLAYING and PAUSED_PLAYBACK map directly; TRANSITIONING, or an active projection whose
        // player is not yet playing, reads as loading; everything else as stopped.
        mPlayerStat.setText(DlnaPublic.DlnaPlayerStat.PLAYING == stat ? R.string.proj_ctrl_stat_playing
                : DlnaPublic.DlnaPlayerStat.PAUSED_PLAYBACK == stat ? R.string.proj_ctrl_stat_paused
                : DlnaPublic.DlnaPlayerStat.TRANSITIONING == stat || (active && !proj().isPlaying()) ? R.string.proj_ctrl_stat_loading
                : R.string.proj_ctrl_stat_stopped);
        mPlayPause.setText(DlnaPublic.DlnaPlayerStat.PLAYING == stat ? R.string.proj_ctrl_pause : R.string.proj_ctrl_play);
        // The maximum is set before the progress so a position beyond the old maximum is not
        // clipped.
        mSeekBar.setMax(proj().getDuration());
        mSeekBar.setProgress(proj().getPosition());
        mTime.setText(time(proj().getPosition()) + " / " + time(proj().getDuration()));
    }

    private static String time(int ms) {
        // Drops the milliseconds and prints minutes and seconds: 125000 ms gives 125 s, shown as
        // 02:05; minutes past 99 take more digits.
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
