package com.youku.player2.plugin.replay;

import static org.junit.Assert.assertTrue;

import com.gardazo.phone.R;
import com.gardazo.phone.player.PlayingDetail;
import com.youku.kubus.Event;
import com.youku.playerservice.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ReplayPluginTest {

    @Test
    public void atTheEndThePlayButtonPlaysTheVideoAgainAndAReplayRequestRestartsItAtItsTime() throws Exception {
        final PlayingDetail screen = PlayingDetail.open();
        screen.player.seekTo(60000);
        screen.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.player.getCurrentState() == Player.STATE_COMPLETED;
            }
        });
        screen.find(R.id.player_btn).performClick();
        screen.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.player.isPlaying() && screen.player.getCurrentPosition() > 0;
            }
        });
        assertTrue(screen.player.getCurrentPosition() < 5000);

        // a replay request (as the 3G strategy sends it) plays the video again from its time
        Event replay = new Event("kubus://player/request/request_player_replay");
        HashMap<String, Object> data = new HashMap<>();
        data.put("time", 30000);
        data.put("is_no_ad", true);
        replay.data = data;
        screen.playerContext.getEventBus().post(replay);
        screen.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.player.isPlaying() && screen.player.getCurrentPosition() >= 30000;
            }
        });
        assertTrue(screen.player.getCurrentPosition() < 35000);
    }
}
