package com.yunos.tvhelper.ui.bridge.playerprojctrl;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.app.FragmentActivity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardazo.phone.R;
import com.youku.multiscreen.Client;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.youku.dlna.DlnaFixture;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerProjCtrlFragment2Test {
    private DlnaFixture f;

    @Before
    public void setUp() throws Exception {
        f = new DlnaFixture("Generic Maker");
    }

    @After
    public void tearDown() throws Exception {
        DlnaApi.getBiz().getProj().stop();
        f.shutdown();
    }

    @Test
    public void panelButtonsReachTheTv() throws Exception {
        DlnaFixture.until(100, () -> DlnaApi.getBiz().getDevs().getDevices().size() == 1);
        Client tv = DlnaApi.getBiz().getDevs().getDevices().get(0);
        DlnaPublic.ProjPlayer proj = DlnaApi.getBiz().getProj();
        proj.startProjection(new DlnaPublic.DlnaProjRequestBuilder().setClient(tv)
                .setUrl("http://127.0.0.1:8/media/v1.mp4").setMode(DlnaPublic.DlnaProjMode.NORMAL_2)
                .setDuration(600000).build());
        // The panel is added only once the TV plays, so its title and state reflect a running
        // cast.
        DlnaFixture.until(100, () -> proj.getPlayerStat() == DlnaPublic.DlnaPlayerStat.PLAYING);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        PlayerProjCtrlFragment2 panel = PlayerProjCtrlFragment2.create(false);
        panel.setPlugin(new UiBridgeDef.IPlayerProjPlugin2() {
            @Override
            public void onDefinitionClicked() {
                calls.add("definition");
            }

            @Override
            public void onDefinitionPopupDismissed() {
            }

            @Override
            public void onPanelDismissed() {
                calls.add("dismissed");
            }
        });
        // commitNow() attaches the fragment synchronously, so its view exists for the next
        // assertion.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        assertTrue(panel.stat().haveView());
        assertEquals("正在投屏到 Living room TV", ((TextView) panel.view().findViewById(R.id.proj_ctrl_title)).getText().toString());

        // The button toggles: the first click pauses, the second resumes.
        panel.view().findViewById(R.id.proj_ctrl_play_pause).performClick();
        // Both the renderer and the phone-side state are awaited, since the phone only learns of
        // the pause by polling.
        DlnaFixture.until(100, () -> "PAUSED_PLAYBACK".equals(f.tv.getState()));
        DlnaFixture.until(100, () -> proj.getPlayerStat() == DlnaPublic.DlnaPlayerStat.PAUSED_PLAYBACK);
        assertEquals("已暂停", ((TextView) panel.view().findViewById(R.id.proj_ctrl_stat)).getText().toString());
        panel.view().findViewById(R.id.proj_ctrl_play_pause).performClick();
        DlnaFixture.until(100, () -> "PLAYING".equals(f.tv.getState()));

        SeekBar seekBar = (SeekBar) panel.view().findViewById(R.id.proj_ctrl_seekbar);
        // Setting the progress alone sends nothing; the seek is sent when tracking stops, so the
        // listener call is triggered by hand.
        seekBar.setProgress(120000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        DlnaFixture.until(100, () -> f.tv.getPositionMs() >= 120000);

        // the phone's volume keys set the TV to the phone's media volume
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        panel.volumeUp(true);
        // Integer percentage of the phone's media volume after the key press: for instance 4 out
        // of a maximum of 15 gives 400 / 15 = 26.
        int expected = am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        DlnaFixture.until(100, () -> expected == f.tv.getVolume());

        panel.view().findViewById(R.id.proj_ctrl_definition).performClick();
        // Exit stops the projection at once, while the renderer reaches STOPPED only after the
        // request goes through.
        panel.view().findViewById(R.id.proj_ctrl_exit).performClick();
        assertEquals(DlnaPublic.DlnaProjStat.IDLE, proj.getProjStat());
        DlnaFixture.until(100, () -> "STOPPED".equals(f.tv.getState()));
        // The definition click and the dismissal, in that order; the popup-dismissed callback is
        // never recorded.
        assertEquals(2, calls.size());
        assertEquals("dismissed", calls.get(1));
        activity.getSupportFragmentManager().beginTransaction().remove(panel).commitNow();
    }
}
