/*
 * Renders subtitles on three inflated TextViews: one for a single-language line and two for a
 * bilingual pair. The show methods switch which lines are visible, apply ASS colors, shadow and an
 * optional font file through SubtitleUtils, then set the text. setFullScreen and setFontSizeMode
 * set widths, bottom margins and text sizes from dimension resources. The choice depends on window
 * or full-screen mode, on the stored font-size mode and on the movie flag, which must be set
 * before them. In full screen, applyFontSize drops a line one size when its text looks too long
 * for the width.
 */
package com.youku.player2.plugin.baseplayer.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.oneplayer.res.R;
import com.youku.upsplayer.util.LogUtil;
import com.youku.uplayer.AssSubtitle;

public class SubtitleView extends RelativeLayout implements SubtitleContract.SubtitleRenderer {
    private static final String TAG = "SubtitleView";
    private TextView singleTextView;
    private TextView firstTextView;
    private TextView secondTextView;
    /**
     * Read by applyFontSize, which adjusts sizes only in full screen.
     */
    private boolean isFullScreen;
    private boolean isMovie;
    /**
     * Starts as medium and is reapplied on every switch to full screen.
     */
    private int fontSizeMode = SubtitleContract.FONT_SIZE_MEDIUM;

    public SubtitleView(Context context) {
        super(context);
        initViews();
    }

    /**
     * The flag is only stored here and takes effect at the next setFullScreen or setFontSizeMode
     * call.
     */
    public void setIsMovie(boolean isMovie) {
        this.isMovie = isMovie;
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true the layout's children join this view, so the lookups below search
        // it.
        View view = inflater.inflate(R.layout.player_subtitle_layout, this, true);

        singleTextView = (TextView) view.findViewById(R.id.subtitle_single);
        firstTextView = (TextView) view.findViewById(R.id.subtitle_first);
        secondTextView = (TextView) view.findViewById(R.id.subtitle_second);
    }

    // 展示单语字幕
    @Override
    public void showSingle(String text, AssSubtitle.AssStyle assStyle) {
        // Single-language mode hides both bilingual lines.
        firstTextView.setVisibility(View.GONE);
        secondTextView.setVisibility(View.GONE);
        singleTextView.setVisibility(View.VISIBLE);
        // A null style keeps whatever color, shadow and typeface the line last had.
        if (assStyle != null) {
            // Only the typeface step is inside a try, so these strings must be in a form
            // Color.parseColor accepts.
            String colorStr = SubtitleUtils.assColorToHex(assStyle.primaryColor);
            String backColor = SubtitleUtils.assColorToHex(assStyle.backColor);
            String assFontPath = SubtitleUtils.getFontPath(assStyle.font);
            // 支持特殊字体的设定
            if (SubtitleUtils.fileExists(assFontPath)) {
                try {
                    Typeface typeface = Typeface.createFromFile(assFontPath);
                    singleTextView.setTypeface(typeface);
                } catch (Exception e) {
                    LogUtil.warn(TAG, "SingleTextView 使用特殊字体失败，使用系统默认字体");
                }
            }

            singleTextView.setTextColor(Color.parseColor(colorStr));
            // The single line uses shadow radius 5 with offset 5,5; the bilingual lines use radius
            // 2 with offset 3,3.
            singleTextView.setShadowLayer(5, 5, 5, Color.parseColor(backColor));
        }

        singleTextView.setText(text);
        // Sizing runs after setText and uses the text just shown.
        applyFontSize(singleTextView, text);
        LogUtil.info(TAG, "showSingleTextView textSize=" + singleTextView.getTextSize());
    }

    private void applyFontSize(TextView textView, String text) {
        // In window mode nothing changes, because setFullScreen(false) has already set fixed
        // sizes.
        if (isFullScreen) {
            // 最大行字数
            int maxWordsPerLine = (int) (textView.getLayoutParams().width / textView.getTextSize());

            // BIG drops to medium and MEDIUM to small for long text; short text gets its mode's
            // own size. SMALL and unknown modes keep the size setFontSizeMode gave.
            switch (fontSizeMode) {
                // 根据当前全屏模式设置字体属性
                case SubtitleContract.FONT_SIZE_BIG:
                    if (text.length() > maxWordsPerLine) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_single_full_medium));
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_single_full_big));
                    }
                    break;
                case SubtitleContract.FONT_SIZE_MEDIUM:
                    if (text.length() > maxWordsPerLine) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_single_full_small));
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_single_full_medium));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 展示双语字幕的第一行
    @Override
    public void showFirst(String text, AssSubtitle.AssStyle assStyle) {
        // The second line is also made visible here and keeps its previous text until showSecond
        // or clear replaces it.
        singleTextView.setVisibility(View.GONE);
        firstTextView.setVisibility(View.VISIBLE);
        secondTextView.setVisibility(View.VISIBLE);

        if (assStyle != null) {
            String colorStr = SubtitleUtils.assColorToHex(assStyle.primaryColor);
            String backColor = SubtitleUtils.assColorToHex(assStyle.backColor);

            String assFontPath = SubtitleUtils.getFontPath(assStyle.font);
            if (SubtitleUtils.fileExists(assFontPath)) {
                try {
                    Typeface typeface = Typeface.createFromFile(assFontPath);
                    firstTextView.setTypeface(typeface);
                } catch (Exception e) {
                    LogUtil.warn(TAG, "FirstTextView 使用特殊字体失败，使用默认字体 ");
                }
            }

            firstTextView.setTextColor(Color.parseColor(colorStr));
            firstTextView.setShadowLayer(2, 3, 3, Color.parseColor(backColor));
        }

        firstTextView.setText(text);
        // Only the first line is resized by length; the second keeps the size set by setFullScreen
        // or setFontSizeMode.
        applyFontSize(firstTextView, text);
    }

    // 展示双语字幕的第二行
    @Override
    public void showSecond(String text, AssSubtitle.AssStyle assStyle) {
        // Unlike showFirst, this leaves the other lines' visibility unchanged.
        if (assStyle != null) {
            String colorStr = SubtitleUtils.assColorToHex(assStyle.primaryColor);
            String assBackColorStr = SubtitleUtils.assColorToHex(assStyle.backColor);

            String assFontPath = SubtitleUtils.getFontPath(assStyle.font);
            // 支持特殊字体的设定
            if (SubtitleUtils.fileExists(assFontPath)) {
                try {
                    Typeface typeface = Typeface.createFromFile(assFontPath);
                    secondTextView.setTypeface(typeface);
                } catch (Exception e) {
                    LogUtil.warn(TAG, "SecondTextView 使用特殊字体失败，使用系统默认字体 ");
                }
            }
            secondTextView.setTextColor(Color.parseColor(colorStr));
            secondTextView.setShadowLayer(2, 3, 3, Color.parseColor(assBackColorStr));
        }

        secondTextView.setVisibility(View.VISIBLE);
        secondTextView.setText(text);
    }

    /**
     * The presenter uses this both when a subtitle expires and on release.
     */
    public void clear() {
        singleTextView.setText("");
        firstTextView.setText("");
        secondTextView.setText("");

        singleTextView.setVisibility(View.GONE);
        firstTextView.setVisibility(View.GONE);
        secondTextView.setVisibility(View.GONE);
    }

    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        // Full screen reapplies the stored size mode, which also sets margins and widths. Window
        // mode uses fixed sizes and widths, and picks margins by the movie flag. Neither path
        // changes the first line's bottom margin.
        if (isFullScreen) {
            setFontSizeMode(fontSizeMode);
        } else {
            RelativeLayout.LayoutParams singleLp = (RelativeLayout.LayoutParams) singleTextView.getLayoutParams();
            RelativeLayout.LayoutParams firstLp = (RelativeLayout.LayoutParams) firstTextView.getLayoutParams();
            RelativeLayout.LayoutParams secondLp = (RelativeLayout.LayoutParams) secondTextView.getLayoutParams();

            if (isMovie) {
                // 设置电影底边距
                secondLp.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_second_subtitle_window_movie);
                singleLp.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_single_subtitle_window_movie);
            } else {
                // 设置非电影底边距
                secondLp.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_second_subtitle_window);
                singleLp.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_single_subtitle_window);
            }

            // 设置TextView大小
            singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_single_window));

            singleLp.width = (int) getResources().getDimension(R.dimen.single_subtitle_width_window);
            // Setting the params back applies the edited width and margin.
            singleTextView.setLayoutParams(singleLp);

            firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_single_window));
            firstLp.width = (int) getResources().getDimension(R.dimen.single_subtitle_width_window);
            firstTextView.setLayoutParams(firstLp);

            secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_second_window));
            secondLp.width = (int) getResources().getDimension(R.dimen.second_subtitle_width_window);
            secondTextView.setLayoutParams(secondLp);
        }
    }

    /**
     * 设置全屏字体
     *
     * @param mode FONT_SIZE_BIG, FONT_SIZE_MEDIUM or FONT_SIZE_SMALL
     */
    public void setFontSizeMode(int mode) {
        // The second line's margin depends only on the movie flag. The single line gets a fixed
        // margin for non-movies, while for movies the switch picks it by size mode. An unknown
        // mode leaves text sizes, and a movie's single margin, unchanged.
        this.fontSizeMode = mode;
        RelativeLayout.LayoutParams singleLp = (RelativeLayout.LayoutParams) singleTextView.getLayoutParams();
        RelativeLayout.LayoutParams firstLp = (RelativeLayout.LayoutParams) firstTextView.getLayoutParams();
        RelativeLayout.LayoutParams secondLp = (RelativeLayout.LayoutParams) secondTextView.getLayoutParams();

        if (isMovie) {
            // 设置电影底边距
            secondLp.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_second_subtitle_full_movie);
        } else {
            // 设置非电影底边距
            secondLp.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_second_subtitle_full);
        }
        if (!isMovie) {
            singleLp.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_single_subtitle_full);
        }

        switch (mode) {
            case SubtitleContract.FONT_SIZE_BIG:
                if (isMovie) {
                    singleLp.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_single_subtitle_full_big);
                }
                singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_single_full_big));
                firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_single_full_big));
                secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_second_full_big));
                break;
            case SubtitleContract.FONT_SIZE_MEDIUM:
                if (isMovie) {
                    singleLp.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_single_subtitle_full_medium);
                }
                singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_single_full_medium));
                firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_single_full_medium));
                secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_second_full_medium));

                break;
            case SubtitleContract.FONT_SIZE_SMALL:
                if (isMovie) {
                    singleLp.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_single_subtitle_full_small);
                }
                singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_single_full_small));
                firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_single_full_small));
                secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_second_full_small));
                break;
            default:
                break;
        }

        // Widths are always set to the full-screen values; applyFontSize divides these by the text
        // size.
        singleLp.width = (int) getResources().getDimension(R.dimen.single_subtitle_width_full);
        firstLp.width = (int) getResources().getDimension(R.dimen.single_subtitle_width_full);
        secondLp.width = (int) getResources().getDimension(R.dimen.second_subtitle_width_full);
        singleTextView.setLayoutParams(singleLp);
        firstTextView.setLayoutParams(firstLp);
        secondTextView.setLayoutParams(secondLp);
    }

}
