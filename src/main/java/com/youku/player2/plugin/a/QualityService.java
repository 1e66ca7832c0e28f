/*
 * Changes the current video's quality by running a chain of registered CallbackRegistrar listeners
 * plus one final step. That final step either reloads the player or resumes in place. Before the
 * chain, resolveQuality points the current item at a bit stream of the new quality in the current
 * stream's language and copies the play position into the initial position. The final step posts
 * an on_change_quality event whose mode tells which path was taken. Listeners from addListener are
 * copied on each call, ahead of the final step.
 */
package com.youku.player2.plugin.a;

import android.text.TextUtils;

import com.youku.kubus.Event;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.playerservice.CallbackRegistrar;
import com.youku.playerservice.ChainedCallback;
import com.youku.playerservice.Holder;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.BitStream;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class QualityService implements IPlayerService {
    private List<CallbackRegistrar<Integer>> listeners = new ArrayList<>();
    private PlayerContext playerContext;
    private Player player;

    /**
     * Sent as quality_mode: MODE_AUTO marks the reload path and MODE_MANUAL the in-place path.
     */
    public static final int MODE_AUTO = 1;
    public static final int MODE_MANUAL = 2;
    private boolean needsRefresh;

    public QualityService(PlayerContext playerContext) {
        this.playerContext = playerContext;
        this.player = playerContext.getPlayer();
    }

    /**
     * The current item must be non-null. The returned value always equals the argument; the work
     * is the side effect on the current item. Nothing changes when the quality is already
     * selected, when there is no current stream, or when the stream list is empty.
     */
    public int resolveQuality(int quality) {
        if (player.getCurrentItem().getSelectedQuality() != quality) {
            List<BitStream> steamList = player.getCurrentItem().getBitStreams();
            BitStream bitStream = player.getCurrentItem().getCurrentBitStream();
            if (bitStream == null) {
                return quality;
            }
            if (!CollectionUtil.isListEmpty(steamList)) {
                Iterator<BitStream> iterator = steamList.iterator();

                // pick the stream of the requested quality that matches the current stream's language
                while (iterator.hasNext()) {
                    BitStream stream = iterator.next();
                    // Null entries are skipped and the first stream matching both quality and
                    // language wins.
                    if (stream != null && stream.getQuality() == quality && stream.getLanguage().equals(bitStream.getLanguage())) {
                        player.getCurrentItem().setCurrentBitStream(stream);
                        PlayerVideoInfo playerVideoInfo = player.getCurrentItem();
                        // The current play position becomes the start point, so a reload resumes
                        // where playback was.
                        playerVideoInfo.setInitialPosition(playerVideoInfo.getPlayPosition());
                        break;
                    }
                }
            }
        }
        return quality;
    }

    /**
     * fromQuality is read before resolveQuality can replace the current stream.
     */
    public void changeQuality(final int quality) {
        final int fromQuality = player.getCurrentItem().getSelectedQuality();
        final int toQuality = resolveQuality(quality);
        // A copy gets the final step, so the shared list never grows, and listeners added during
        // this run do not affect it.
        List<CallbackRegistrar<Integer>> tmpListeners = new ArrayList<>(listeners);
        tmpListeners.add(new CallbackRegistrar<Integer>() {
            @Override
            public void setCallback(Holder<Integer> holder) {
                // These states, or a move to or from quality 9, take the reload path. All other
                // cases switch in place.
                if (player.getCurrentState() == Player.STATE_PLAYING
                        || player.getCurrentState() == Player.STATE_PREPARED
                        || player.getCurrentState() == Player.STATE_COMPLETED
                        || player.getCurrentState() == Player.STATE_RELEASED
                        || player.getCurrentState() == Player.STATE_SWITCHING
                        || toQuality == 9
                        || fromQuality == 9) {
                    // For example, a move from quality 9 always lands here whatever the state,
                    // posting mode 1 and then reloading.
                    postQualityEvent(MODE_AUTO, fromQuality, toQuality);
                    reloadPlayer(toQuality);

                } else {
                    postQualityEvent(MODE_MANUAL, fromQuality, toQuality);
                    onQualitySwitched(fromQuality, toQuality);
                }
            }
        });
        // The chain is built from the copied list at index 0 with the requested quality, not the
        // resolved one, though the two are always equal.
        new ChainedCallback<Integer>(tmpListeners, 0, quality).clear();
    }

    /**
     * For mode 2 from 1 to 3 the event carries {quality_mode=2, from_quality=1, to_quality=3}.
     */
    private void postQualityEvent(int mode, int fromQuality, int toQuality) {
        Event event = new Event("kubus://player/notification/on_change_quality");
        HashMap<String, Object> map = new HashMap<>();
        map.put("quality_mode", mode);
        map.put("from_quality", fromQuality);
        map.put("to_quality", toQuality);
        event.data = map;
        playerContext.getEventBus().post(event);
    }

    /**
     * A prepared player is released and an unprepared one has its pending work cancelled.
     * releaseAll then runs in both cases.
     */
    public void reloadPlayer(int toQuality) {
        if (player.isPrepared()) {
            player.releasePlayer();
        } else {
            player.cancel();
        }

        // The flag is set after the release or cancel call and before the player restarts.
        needsRefresh = true;

        player.releaseAll();
    }

    /**
     * A non-empty DRM key from the current item is set as codec option 11 before resume, so the
     * player has the key when playback continues.
     */
    public void onQualitySwitched(int fromQuality, int toQuality) {
        int state = player.getCurrentState();
        // When called from changeQuality this test always passes, because that branch already
        // excludes these states.
        if (state != Player.STATE_PREPARED &&
                state != Player.STATE_RELEASED &&
                state != Player.STATE_SWITCHING) {
            if (player.getCurrentItem() != null && player.getCurrentItem().getDrmKey() != null) {
                String drmKey = player.getCurrentItem().getDrmKey();
                if (!TextUtils.isEmpty(drmKey)) {
                    player.setCodecOption(11, drmKey);
                }
            }

            player.resume();
        }
    }

    /**
     * Listeners are kept in insertion order; duplicates are allowed and none are ever removed.
     */
    public void addListener(CallbackRegistrar<Integer> listener) {
        listeners.add(listener);
    }
}
