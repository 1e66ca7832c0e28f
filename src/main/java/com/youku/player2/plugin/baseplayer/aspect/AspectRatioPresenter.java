/*
 * Keeps the video view sized to the picture's width/height ratio inside its parent container. A
 * new ratio arrives from the player's video-size-change event through setVideoSize and
 * setAspectRatio. A change in the parent's bounds is caught by a layout listener. Both paths end
 * in fitViewToVideo, which reads the parent's current size, writes the view's layout params and
 * returns a case code. setViewCutMode stores a cut mode, refits, and turns the mode and that code
 * into a track mode with centering offsets for the player.
 */
package com.youku.player2.plugin.baseplayer.aspect;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.analytics.utils.Logger;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.uplayer.LogTag;

import java.util.Map;

/**
 * 描述：控制显示窗口的长宽比
 */
public class AspectRatioPresenter implements AspectRatioControl {

    // 画面的长宽比，width/height
    private float aspectRatio;
    /**
     * The constructor and fitViewToVideo cast its parent to View and ViewGroup, so it must already
     * sit in a ViewGroup when the presenter is built.
     */
    private final View videoView;
    private PlayerContext playerContext;
    private int cutMode = MODE_AUTO;
    /**
     * Private codes 0, 1 and 2 serve three roles: ratioMode values, the case fitViewToVideo
     * returns, and the track mode sent to setTrackGain.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_REVERSED = 1;
    private static final int MODE_SWAPPED = 2;
    /**
     * With MODE_REVERSED or MODE_SWAPPED, fitViewToVideo fits to the inverse ratio, so 16/9
     * becomes 9/16.
     */
    private int ratioMode = 0;

    public AspectRatioPresenter(PlayerContext playerContext, View videoView) {
        this.playerContext = playerContext;
        this.videoView = videoView;

        // 当videoView的容器大小改变的时候调用。
        ((View) videoView.getParent()).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, // the view which is layout changed.
                                       int left, int top, int right, int bottom, // new left,top,right,bottom of v.
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) { // old left,top,right,bottom of v.
                // Refits only when the container really moved or resized; a layout pass with
                // identical bounds leaves the view alone.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    Logger.d(LogTag.TAG_PLAYER, "onLayoutChange resize:" + (right - left) + "*"
                            + (bottom - top));
                    fitViewToVideo();
                }
            }
        });

        // Registering lets the bus deliver size-change events to onVideoSizeChanged.
        playerContext.getEventBus().register(this);
    }

    public void setVideoSize(MediaPlayer mp, int width, int height) {
        // The player argument is unused; 1920x1080 gives about 1.778.
        setAspectRatio(1.0f * width / height);
    }

    @Subscribe(eventType = "kubus://player/notification/on_video_size_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onVideoSizeChanged(Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        // Both values are unboxed when passed on, so the map must hold Integer width and height
        // entries.
        Integer mVideoWidth = (Integer) map.get("width");
        Integer mVideoHeight = (Integer) map.get("height");
        setVideoSize(null, mVideoWidth, mVideoHeight);
    }

    /**
     * 设置画面的长宽比，变化时重新调整view的大小
     *
     * @param aspectRatio width/height
     */
    @Override
    public void setAspectRatio(float aspectRatio) {
        // This is an exact float comparison, so a repeated event with the same size does not
        // refit.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            Logger.d(LogTag.TAG_PLAYER, "setAspectRatio:" + aspectRatio);
            fitViewToVideo();
        }
    }

    /**
     * 设置裁剪模式，并按画面与窗口的比例把裁剪方式和偏移交给播放器
     *
     * @param cutMode MODE_AUTO, MODE_FILL, MODE_CROP_WIDTH, MODE_CROP_HEIGHT or MODE_STRETCH
     */
    public void setViewCutMode(int cutMode) {
        this.cutMode = cutMode;
        // cutMode is stored first because fitViewToVideo branches on it; the returned case then
        // picks the track mode.
        int currentChoice = fitViewToVideo();
        int trackMode = 0;
        float xoffset = 0.0f;
        float yoffset = 0.0f;
        // && binds tighter than ||, so MODE_STRETCH joins a branch only together with its case.
        // Outside AUTO, fitViewToVideo returns 1 for a wider picture and 2 otherwise, so STRETCH
        // sends a wider picture to track mode 2 with xoffset 0.5 and a narrower one to track mode
        // 1 with yoffset 0.5. It reaches this first branch only when the window size is zero.
        if (this.cutMode == MODE_AUTO || this.cutMode == MODE_FILL ||
                this.cutMode == MODE_STRETCH && currentChoice == MODE_NORMAL) {
            /* calculation is done in fitViewToVideo() */
            trackMode = MODE_NORMAL;
        } else if (this.cutMode == MODE_CROP_WIDTH ||
                this.cutMode == MODE_STRETCH && currentChoice == MODE_SWAPPED) {
            trackMode = MODE_REVERSED;
            yoffset = 0.5f;
        } else if (this.cutMode == MODE_CROP_HEIGHT ||
                this.cutMode == MODE_STRETCH && currentChoice == MODE_REVERSED) {
            trackMode = MODE_SWAPPED;
            xoffset = 0.5f;
        }
        if (playerContext != null && playerContext.getPlayer() != null) {
            Logger.d(LogTag.TAG_PLAYER, "setVideoCutMode --> cutMode: " + trackMode + " / xoffset: " + xoffset + " / yoffset: " + yoffset);
            playerContext.getPlayer().setTrackGain(trackMode, xoffset, yoffset);
        }
    }

    /**
     * 调整SurfaceView的长宽，以适应流的画面比例。<br/>
     * <p/>
     * MODE_AUTO下若指定了非0的画面比例，按照画面比例来设置Surface的长宽，可能和窗口的长宽并不相等。<br/>
     * 否则按照窗口大小来设置Surface的长宽。<br/>
     * <p/>
     * 画面比例的改变会触发之。
     *
     * @return 0 不裁剪，1 画面比窗口宽，2 画面不比窗口宽
     */
    @Override
    public int fitViewToVideo() {
        int currentChoice = MODE_NORMAL;
        int windowWidth = ((ViewGroup) videoView.getParent()).getWidth();
        int windowHeight = ((ViewGroup) videoView.getParent()).getHeight();

        // An unmeasured container returns 0 without touching the view; the layout listener refits
        // once it has a size.
        if (windowWidth == 0 || windowHeight == 0) {
            return currentChoice;
        }

        float targetAspectRatio = aspectRatio;
        // The zero check skips inversion while no ratio is known yet.
        if (aspectRatio != 0 && (ratioMode == MODE_REVERSED || ratioMode == MODE_SWAPPED)) {
            targetAspectRatio = 1.0f / aspectRatio;
        }
        float windowAspectRatio = (float) (windowWidth) / (float) (windowHeight);
        // This value is positive when the picture is wider than the window: a 2.0 picture in a
        // 1002x800 window gives 2.0/1.2525 - 1 ≈ 0.597.
        float aspectDeformation = targetAspectRatio / windowAspectRatio - 1;

        int finalWidth = windowWidth;
        int finalHeight = windowHeight;
        if (cutMode == MODE_AUTO) {
            // Letterboxing needs a current item whose play params don't ask for fill-screen, plus
            // a known ratio; otherwise the view keeps the full window. Both branches report 0, so
            // AUTO always returns 0.
            if ((playerContext.getPlayer().getCurrentItem() != null && !isFillScreen(playerContext.getPlayer().getCurrentItem()))
                    && targetAspectRatio != 0) {
                if (aspectDeformation > 0) {  // 画面比窗口宽，上下留空
                    currentChoice = MODE_NORMAL;
                    // In the example above, the height is round(1002 / 2.0) = 501, and the
                    // even-size step below trims it to 500.
                    finalHeight = Math.round(windowWidth / targetAspectRatio);
                } else {
                    currentChoice = MODE_NORMAL;
                    finalWidth = Math.round(windowHeight * targetAspectRatio);
                }
            }
            if (finalWidth % 2 == 1) {
                --finalWidth;
            }
            if (finalHeight % 2 == 1) {
                --finalHeight;
            }
        } else if (aspectDeformation > 0) {
            currentChoice = MODE_REVERSED;
        } else {
            currentChoice = MODE_SWAPPED;
        }

        Logger.d(LogTag.TAG_PLAYER, "mViewCutMode ：" + cutMode + " / viewAspectRatio: " + windowAspectRatio
                + " / targetAspectRatio: " + targetAspectRatio + " / aspectDeformation: " + aspectDeformation);
        videoView.getLayoutParams().width = finalWidth;
        videoView.getLayoutParams().height = finalHeight;
        // The params are edited in place, so only requestLayout makes the new size take effect.
        videoView.requestLayout();

        return currentChoice; //返回 0 ,1, or 2 as indication of cut mode chosen in this method
    }

    /**
     * The new mode takes effect at the next fitViewToVideo call; this method does not refit.
     */
    public void setRatioMode(int mode) {
        ratioMode = mode;
    }

    /**
     * A request asks for a fill-screen picture through its play params' fullScreen flag.
     */
    private static boolean isFillScreen(com.youku.playerservice.data.PlayerVideoInfo item) {
        return item.getUpsParams() != null && item.getUpsParams().fullScreen;
    }
}
