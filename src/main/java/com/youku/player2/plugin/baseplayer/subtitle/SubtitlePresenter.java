/*
 * Turns the player's subtitle events into text on a SubtitleView. Header events go to addStyles,
 * which files their styles by track. Other events go to showSubtitle, which picks a style with
 * findStyle, strips tags and line-break markers, and routes the text to the single, first or
 * second line. showSubtitle also starts, once, a repeating 500 ms task that clears the view when
 * the playback position leaves the current subtitle's span. attachTo must come before show and
 * setVisible, which use the view unguarded, and release removes the view and stops the task.
 */
package com.youku.player2.plugin.baseplayer.subtitle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.playerservice.Player;
import com.youku.upsplayer.util.LogUtil;
import com.youku.uplayer.AssSubtitle;

import java.util.ArrayList;

public class SubtitlePresenter implements SubtitleContract.SubtitleController {
    private static final String TAG = "SubtitlePresenter";
    /**
     * A video ratio at or above this counts as a movie, so 2.35:1 qualifies and 16:9 (about 1.78)
     * does not; it changes the bottom margins SubtitleView uses.
     */
    public static float MOVIE_ASPECT_RATIO = 2.0f; // 视为电影的最低宽高比
    private Context context;
    private PlayerContext playerContext;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the hide checks run on
     * that thread.
     */
    private Handler handler;
    private SubtitleView subtitleView;
    private Player player;
    // 第一条轨道和第二条轨道的ass风格
    private ArrayList<AssSubtitle.AssStyle> singleStyles;
    private ArrayList<AssSubtitle.AssStyle> secondStyles;
    /**
     * Once set by setTrackStyle, these override the name matching in findStyle.
     */
    private AssSubtitle.AssStyle firstTrackStyle;
    private AssSubtitle.AssStyle secondTrackStyle;
    /**
     * Both times are in the player's position units and are rewritten by each showSubtitle call.
     */
    private int showStartTime;  // 当前字幕开始时间
    private int showEndTime;  // 当前字幕结束时间
    /**
     * Created on the first showSubtitle and reused for every later subtitle.
     */
    private Runnable hideChecker; //隐藏字幕的task

    public SubtitlePresenter(Context context, PlayerContext playerContext) {
        this.context = context;
        this.playerContext = playerContext;
        this.player = playerContext.getPlayer();
        this.handler = new Handler();
    }

    @Override
    public void setTrackStyle(int styleTrackIndex) {
        // Both lists are created together by the first header event, so this must follow one. An
        // out-of-range index keeps the previous choice for that track.
        if (singleStyles.size() > styleTrackIndex) {
            firstTrackStyle = singleStyles.get(styleTrackIndex);
        }

        if (secondStyles.size() > styleTrackIndex) {
            secondTrackStyle = secondStyles.get(styleTrackIndex);
        }
    }

    @Override
    public void attachTo(ViewGroup viewContainer) {
        subtitleView = new SubtitleView(context);
        viewContainer.addView(subtitleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void show(AssSubtitle assSubtitle) {
        // Header events only store styles; nothing is drawn for them.
        if (assSubtitle.isHeader) {
            addStyles(assSubtitle);
        } else {
            showSubtitle(assSubtitle);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // subtitleView is used without a null check, so attachTo must have run.
        if (visible) {
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        singleStyles = null;
        secondStyles = null;
        firstTrackStyle = null;
        secondTrackStyle = null;
        if (subtitleView != null) {
            subtitleView.clear();
            ((ViewGroup) subtitleView.getParent()).removeView(subtitleView);
        }
        subtitleView = null;
        if (hideChecker != null) {
            // run reposts itself, so removing it here is what stops the 500 ms loop.
            handler.removeCallbacks(hideChecker);
        }
    }

    @Override
    public void setFullScreen(final boolean isFullScreen) {
        if (subtitleView != null) {
            subtitleView.setFullScreen(isFullScreen);
        }
    }

    // 字幕截屏
    @Override
    public Bitmap captureFrame() {
        Bitmap bm = null;
        // Only a visible view is captured; otherwise, or when the drawing cache is null, null is
        // returned.
        if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE) {
            subtitleView.setDrawingCacheEnabled(true);
            bm = subtitleView.getDrawingCache();
            if (bm != null) {
                bm = Bitmap.createBitmap(bm);
            }
            subtitleView.setDrawingCacheEnabled(false);
            LogUtil.info(TAG, "字幕截图成功！");
        }
        return bm;
    }

    /*
    把header中的风格按轨道存入列表
     */
    private void addStyles(AssSubtitle assSubtitle) {
        // The lists are created lazily. Each header appends, so a second header for the same track
        // adds its styles after the first ones.
        if (singleStyles == null) {
            singleStyles = new ArrayList<AssSubtitle.AssStyle>(4);
        }
        if (secondStyles == null) {
            secondStyles = new ArrayList<AssSubtitle.AssStyle>(4);
        }
        if (assSubtitle.style != null) {
            for (int i = 0; i < assSubtitle.style.length; i++) {
                // Index 0 selects the single list; any other index selects the second list.
                if (assSubtitle.trackIndex == 0) {
                    singleStyles.add(assSubtitle.style[i]);
                } else {
                    secondStyles.add(assSubtitle.style[i]);
                }
            }
        }
    }

    /**
     * Each track prefers the style picked by setTrackStyle. Otherwise the first header style, in
     * order, whose name is contained in the event's styleType wins; styleType "Default-CN" matches
     * a style named "Default". Track indexes other than 0 and 1, or no match, give null.
     */
    private AssSubtitle.AssStyle findStyle(AssSubtitle assSubtitle) {
        if (assSubtitle.trackIndex == 0 && singleStyles != null) {
            if (firstTrackStyle != null) {
                return firstTrackStyle;
            } else {
                for (AssSubtitle.AssStyle style : singleStyles) {
                    if (assSubtitle.styleType.equals(style.name) || assSubtitle.styleType.contains(style.name)) {
                        return style;
                    }
                }
            }
        }

        if (assSubtitle.trackIndex == 1 && secondStyles != null) {
            if (secondTrackStyle != null) {
                return secondTrackStyle;
            } else {
                for (AssSubtitle.AssStyle style : secondStyles) {
                    if (assSubtitle.styleType.equals(style.name) || assSubtitle.styleType.contains(style.name)) {
                        return style;
                    }
                }
            }

        }

        return null;
    }

    /*
    清空当前显示的字幕
     */
    private void hideSubtitle2() {
        subtitleView.clear();
    }

    /*
    根据AssSubtitle的轨道和内容，使用SubtitleView里的方法展示字幕，
    并启动每0.5秒检查一次是否需要隐藏字幕的任务
     */
    private void showSubtitle(AssSubtitle assSubtitle) {
        // 判断视频类型
        float video_ratio = 0;
        // While the height is unknown the ratio stays 0, so the video is not treated as a movie.
        if (player.getVideoHeight() > 0) {
            video_ratio = (float) player.getVideoWidth() / player.getVideoHeight();
        }

        // The movie flag must be set before setFullScreen, which reads it to choose margins.
        boolean mIsMovie = video_ratio >= MOVIE_ASPECT_RATIO;
        boolean isFullScreen = ModeManager.isFullScreen(playerContext);
        LogUtil.info(TAG, "showSubtitle: isFullScreen=" + isFullScreen);
        // The start comes from the current position when the event arrives; end = start +
        // duration, e.g. 10000 + 2000 = 12000.
        showStartTime = player.getCurrentPosition();
        subtitleView.setIsMovie(mIsMovie);
        subtitleView.setFullScreen(isFullScreen);

        showEndTime = showStartTime + (int) assSubtitle.duration;

        // Single-language mode depends only on whether the current item has a secondary subtitle
        // URL.
        boolean singleTrackMode = player.getCurrentItem().getSecondarySubtitleUrl() == null; // 当前是单语字幕
        String subtileContent = assSubtitle.text;
        AssSubtitle.AssStyle assStyle = findStyle(assSubtitle);
        LogUtil.info(TAG, "showSubtitle: trackIndex=" + assSubtitle.trackIndex + ", text=" + assSubtitle.text);
        // Empty text draws nothing but still resets the times and ensures the checker runs.
        if (!TextUtils.isEmpty(subtileContent)) {
            // The literal \N splits a bilingual event: part one goes to the first line and part
            // two to the second, both in the same style. Any further parts are dropped.
            if (subtileContent.contains("\\N")) {
                String[] ss = subtileContent.split("\\\\N");

                if (ss.length > 0) {
                    // Removes {...} override blocks and CRLF pairs, e.g. "{\an8}Hi\r\n" becomes
                    // "Hi".
                    subtileContent = ss[0].replaceAll("\\{[^}]*\\}", "").replace("\r\n", "");
                    subtitleView.showFirst(subtileContent, assStyle);
                }
                if (ss.length > 1) {
                    subtileContent = ss[1].replaceAll("\\{[^}]*\\}", "").replace("\r\n", "");
                    subtitleView.showSecond(subtileContent, assStyle);
                }


            } else {

                subtileContent = subtileContent.replaceAll("\\{[^}]*\\}", "")
                        .replace("\r\n", "");
                // Single mode ignores trackIndex. In bilingual mode, track 0 fills the first line,
                // track 1 the second, and other indexes draw nothing.
                if (singleTrackMode) {
                    subtitleView.showSingle(subtileContent, assStyle);
                } else {
                    if (assSubtitle.trackIndex == 0) {
                        subtitleView.showFirst(subtileContent, assStyle);
                    }

                    if (assSubtitle.trackIndex == 1) {
                        subtitleView.showSecond(subtileContent, assStyle);
                    }
                }

            }
        }

        // The task reads showStartTime and showEndTime on each tick, so one instance serves all
        // later subtitles.
        if (hideChecker == null) {
            hideChecker = new Runnable() {

                @Override
                public void run() {
                    int currentPosition = player.getCurrentPosition();
                    // Clears on a seek back before the start or once past the end. A non-positive
                    // end disables the end test: with end 12000, a tick at 12300 clears.
                    if (currentPosition < showStartTime
                            || (currentPosition > showEndTime && showEndTime > 0)) {
                        LogUtil.info(TAG, "hideSubtitle()");
                        hideSubtitle2();
                    }
                    // Reposts after every tick, hidden or not.
                    handler.postDelayed(this, 500);
                }
            };
            handler.postDelayed(hideChecker, 500);
        }
    }
}
