/*
 * Drives SeekThumbnailView from seek notifications on the player event bus. Seek start shows the
 * view and sets it up for the current screen mode, each seek change updates the preview, and seek
 * stop or a screen mode change hides and resets it. Seek change positions arrive in milliseconds.
 * EmbeddedStreamAdUtil decides whether such a position falls inside an embedded stream ad and maps
 * it to a real position, and the results are passed down in seconds. The plugin acts as its own
 * presenter through dismiss.
 */
package com.youku.player2.plugin.thumbnail;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player2.plugin.embeddedad.EmbeddedStreamAdUtil;
import com.youku.player2.plugin.thumbnail.ThumbnailContract.ThumbnailPresenter;
import com.youku.player2.util.VideoInfoUtils;
import com.youku.playerservice.Player;

import java.util.Map;

public class ThumbnailPlugin extends AbsPlugin implements ThumbnailPresenter {

    private Player player;

    private SeekThumbnailView view;

    public ThumbnailPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        // The view is built on this plugin's layer id, so it is shown and hidden within that
        // layer.
        view = new SeekThumbnailView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
        mAttachToParent = true;
        player = playerContext.getPlayer();
        playerContext.getEventBus().register(this);
    }

    @Override
    public void dismiss() {
        view.hide();
        view.reset();
    }

    public void showSeekPreview(int seekProgressPosition, String curTimeString, boolean flag, int adsPositionOfDuration) {
        // Negative positions and changes arriving while the view is hidden are ignored, so only
        // changes between a seek start and the next dismiss reach the view.
        if (seekProgressPosition < 0 || !view.isShow()) {
            return;
        }
        // Both helpers receive the raw millisecond position; the results are divided by 1000 below
        // with integer truncation.
        boolean isAdvSeek = EmbeddedStreamAdUtil.isPlayingEmbeddedStreamAd(mPlayerContext.getEventBus(), seekProgressPosition);
        final int playerpositionOfReal = EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), seekProgressPosition, isAdvSeek);
        // In fullscreen the thumbnail path gets seconds for both the seek and real positions.
        // Otherwise only the bar and text move, so 65400 ms becomes 65 and shows "01:05".
        if (ModeManager.isFullScreen(mPlayerContext)) {
            view.updateThumbnail(seekProgressPosition / 1000, playerpositionOfReal / 1000, adsPositionOfDuration, isAdvSeek);
        } else {
            view.setSeekProgress(seekProgressPosition / 1000);
        }
    }

    public void beginSeek(int position, boolean isDrag) {
        view.show();
        // Mode 1 means fullscreen and 0 anything else, which matches the mode 0 branch in
        // setVideoInfo that shows the progress bar.
        final int mode = ModeManager.isFullScreen(getPlayerContext())
                ? 1
                : 0;
        view.setVideoInfo(VideoInfoUtils.getVideoInfo(getPlayerContext()), mode);
    }

    public void endSeek(int position, boolean isDrag) {
        dismiss();
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_start",
            priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekStart(Event event) {
        Map<String, Object> params = (Map<String, Object>) event.data;
        Integer position = (Integer) params.get("progress");
        Boolean isDrag = (Boolean) params.get("is_gesture");
        // Both values are unboxed into primitive parameters, so the map must carry "progress" and
        // "is_gesture" or a NullPointerException is thrown.
        beginSeek(position, isDrag);
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_changed",
            priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekChanged(Event event) {
        Map<String, Object> params = (Map<String, Object>) event.data;
        Integer position = (Integer) params.get("progress");
        String curTimeString = (String) params.get("time");
        Boolean isDrag = (Boolean) params.get("is_gesture");
        // "progress" must be present for the same unboxing reason, and the embedded ad count from
        // getAdvNumber goes in as the last argument.
        showSeekPreview(position, curTimeString, isDrag, EmbeddedStreamAdUtil.getAdvNumber(mPlayerContext.getEventBus()));
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_stop",
            priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekStop(Event event) {
        Map<String, Object> params = (Map<String, Object>) event.data;
        Integer position = (Integer) params.get("progress");
        Boolean isDrag = (Boolean) params.get("is_gesture");
        // Any seek stop dismisses the view, whatever position it reports.
        endSeek(position, isDrag);
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed",
            priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // A mode change drops the preview set up for the old mode, and the next seek start sets it
        // up again for the new one.
        dismiss();
    }
}
