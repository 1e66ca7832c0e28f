/*
 * Splits subtitle handling in two. A controller takes subtitle events, keeps header styles and
 * handles visibility, full-screen state, capture and release. A renderer draws either one
 * single-language line or the two lines of a bilingual subtitle with a given style. The font-size
 * codes choose among full-screen text sizes.
 */
package com.youku.player2.plugin.baseplayer.subtitle;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.youku.uplayer.AssSubtitle;

/*
Subtitle:
设置当前轨道风格，是否显示，显示内容
释放
 */
public interface SubtitleContract {
    public static final int FONT_SIZE_BIG = 1;    // 大字体
    public static final int FONT_SIZE_MEDIUM = 2; // 中字体
    public static final int FONT_SIZE_SMALL = 3;  // 小字体

    public interface SubtitleController {
        /*
        按序号选用两条轨道的风格
         */
        void setTrackStyle(int styleTrackIndex);

        void attachTo(ViewGroup viewContainer);

        /*
        header中的风格存起来，其余的字幕显示出来
         */
        void show(AssSubtitle assSubtitle);

        /*
        显示或隐藏所有字幕
         */
        void setVisible(boolean visible);

        /*
        清理字幕并移除视图
         */
        void release();

        void setFullScreen(boolean isFullScreen);

        /*
        截图时调用
         */
        Bitmap captureFrame();

    }

    /**
     * showSingle serves single-language subtitles, while showFirst and showSecond fill the upper
     * and lower lines of a bilingual pair.
     */
    public interface SubtitleRenderer {

        void showSingle(String text, AssSubtitle.AssStyle style);

        void showFirst(String text, AssSubtitle.AssStyle style);

        void showSecond(String text, AssSubtitle.AssStyle style);

    }
}
