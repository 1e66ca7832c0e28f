/*
 * A lazily inflated layer that draws one of two watermark images, normal or exclusive, plus
 * registration and license number texts. onInflate caches the views, their layout params and the
 * pixel sizes from dimension resources. updateLayout scales the image sizes and margins by
 * numerator/denominator and keeps the margins for getMarginTop and getMarginRight.
 * setExclusiveMode turns one image on and anchors the registration text to the left of whichever
 * image is visible, and captureWaterMark turns the visible image into a bitmap. hide sets every
 * child to GONE, so after a new show the images and texts stay hidden until setExclusiveMode and
 * bindVideoInfo run again.
 */
package com.youku.player2.plugin.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.res.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.player.log.PlayerLog;
import com.youku.player2.plugin.watermark.WaterMarkContract.WaterMarkPresenter;
import com.youku.player2.plugin.watermark.WaterMarkContract.WaterMarkView;
import com.youku.player2.videoinfo.VideoInfoHelper;
import com.youku.player2.view.StrokeTextView;

public class WaterMarkLayerView extends LazyInflatedView implements WaterMarkView {

    private ImageView waterMarkView;
    private ImageView exclusiveWaterMarkView;
    private StrokeTextView registerNumView;

    /**
     * Fetched once in onInflate and changed in place by updateLayout, then set back on their
     * views.
     */
    private RelativeLayout.LayoutParams waterMarkParams;
    private RelativeLayout.LayoutParams exclusiveParams;

    /**
     * The last margins computed by updateLayout, and 0 until it first runs.
     */
    private int marginTop;
    private int marginRight;

    /**
     * Unscaled pixel sizes read in onInflate. Scaled copies go into the layout params, so repeated
     * updateLayout calls always start from these base values.
     */
    private int waterMarkWidth;
    private int waterMarkHeight;
    private int exclusiveWidth;
    private int exclusiveHeight;

    private View rootView;

    private StrokeTextView licenseNumView;

    public WaterMarkLayerView(Context context, ILMLayerManager layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.player_plugin_watermark);
    }

    @Override
    protected void onInflate(View rootView) {
        this.rootView = rootView;
        waterMarkView = (ImageView) rootView.findViewById(R.id.water_mark);
        exclusiveWaterMarkView = (ImageView) rootView.findViewById(R.id.exclusive_water_mark);
        registerNumView = (StrokeTextView) rootView.findViewById(R.id.youku_register_num);
        licenseNumView = (StrokeTextView) rootView.findViewById(R.id.license_num);

        // These casts require both images to sit in a RelativeLayout, or a ClassCastException is
        // thrown.
        waterMarkParams = (RelativeLayout.LayoutParams) waterMarkView.getLayoutParams();
        exclusiveParams = (RelativeLayout.LayoutParams) exclusiveWaterMarkView.getLayoutParams();

        waterMarkWidth = (int) mContext.getResources().getDimension(R.dimen.water_mark_width);
        waterMarkHeight = (int) mContext.getResources().getDimension(R.dimen.water_mark_height);
        exclusiveWidth = (int) mContext.getResources().getDimension(R.dimen.exclusive_water_mark_width);
        exclusiveHeight = (int) mContext.getResources().getDimension(R.dimen.exclusive_water_mark_height);

        // The base margins are static, so all instances share the values read by the most recent
        // onInflate.
        baseMarginTop = (int) mContext.getResources().getDimension(R.dimen.water_mark_margin_top);
        baseMarginRight = (int) mContext.getResources().getDimension(R.dimen.water_mark_margin_right);

    }

    public void attachPresenter(WaterMarkPresenter presenter) {
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        attachPresenter((WaterMarkPresenter) presenter);
    }

    @Override
    public boolean isReady() {
        return isInflated();
    }

    @Override
    public void bindVideoInfo(VideoInfoHelper videoInfoHelper) {
        // Calls made before inflation are dropped, not queued; the plugin calls this again on each
        // position update while the position is at or below its threshold.
        if (!isInflated()) {
            return;
        }
        String register = videoInfoHelper.getRegisterNum();
        String license = videoInfoHelper.getLicenseNum();

        // Each text is shown only when it is non-empty and hidden when it is null or empty, and
        // both use the same stroke width and color.
        if (!TextUtils.isEmpty(register)) {
            registerNumView.setText(register);
            registerNumView.setStroke(mContext.getResources().getDimension(R.dimen.register_num_stroke_widht),
                    mContext.getResources().getColor(R.color.watermark_register_num_border_text));
            registerNumView.setVisibility(View.VISIBLE);
        } else {
            registerNumView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(license)) {
            licenseNumView.setText(license);
            licenseNumView.setStroke(mContext.getResources().getDimension(R.dimen.register_num_stroke_widht),
                    mContext.getResources().getColor(R.color.watermark_register_num_border_text));
            licenseNumView.setVisibility(View.VISIBLE);
        } else {
            licenseNumView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setExclusiveMode(boolean exclusive) {
        // Only the requested image is turned on and the other is left as it was. The fields are
        // set only in onInflate, so this assumes inflation has happened. alignRegisterNum runs
        // afterwards because it reads the visibility set here.
        if (exclusive) {
            exclusiveWaterMarkView.setVisibility(View.VISIBLE);
        } else {
            waterMarkView.setVisibility(View.VISIBLE);
        }
        alignRegisterNum();
    }

    @Override
    public void hideLicenseText() {
        if (isInflated()) {
            registerNumView.setVisibility(View.GONE);
            licenseNumView.setVisibility(View.GONE);
        }
    }

    /**
     * Static and shared across instances; filled in onInflate and read by both margin helpers.
     */
    private static int baseMarginTop;
    private static int baseMarginRight;
    @Override
    public void updateLayout(int numerator, int denominator, boolean reverse) {

        marginTop = computeTopMargin(numerator, denominator, reverse);
        marginRight = computeRightMargin(numerator, denominator, reverse);

        if (waterMarkView != null && waterMarkParams != null) {
            waterMarkParams.width = waterMarkWidth * numerator / denominator;
            waterMarkParams.height = waterMarkHeight * numerator / denominator;
            waterMarkParams.topMargin = marginTop;
            waterMarkParams.rightMargin = marginRight;
            waterMarkView.setLayoutParams(waterMarkParams);
        }
        if (exclusiveWaterMarkView != null && exclusiveParams != null) {
            exclusiveParams.width = exclusiveWidth * numerator / denominator;
            exclusiveParams.height = exclusiveHeight * numerator / denominator;
            exclusiveParams.topMargin = marginTop;
            exclusiveParams.rightMargin = marginRight;
            exclusiveWaterMarkView.setLayoutParams(exclusiveParams);
        }

    }

    /**
     * With reverse, the base margin is simply scaled, so 20 px at 4/5 gives 16. Otherwise it adds
     * half the screen height that scaling removes: a 1080 px screen at 4/5 gives 864, so (1080 -
     * 864) / 2 = 108 and the margin is 16 + 108 = 124. At 1/1 the extra term is 0, and the plugin
     * only ever pairs reverse false with 1/1.
     */
    private int computeTopMargin(int numerator, int denominator, boolean reverse) {
        int topMargin;
        if (reverse) {
            topMargin = baseMarginTop * numerator / denominator;
        } else {
            // Before inflation rootView is null and only the plain scaled margin is used. Integer
            // division truncates each term.
            if (rootView != null) {
                int screenHeight;
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                screenHeight = outMetrics.heightPixels;

                int oldHeight = screenHeight * numerator / denominator;
                topMargin  = baseMarginTop * numerator / denominator + (screenHeight - oldHeight) / 2;
            } else {
                topMargin = baseMarginTop * numerator / denominator;
            }

        }

        return topMargin;
    }

    /**
     * The same rule applied to width: reverse scales the base margin, and otherwise half the
     * screen width removed by scaling is added.
     */
    private int computeRightMargin(int numerator, int denominator, boolean reverse) {
        int rightMargin;
        if (reverse) {
            rightMargin = baseMarginRight * numerator / denominator;
        } else {
            if (rootView != null) {
                int screenWidth;
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                screenWidth = outMetrics.widthPixels;

                int oldWidth = screenWidth * numerator / denominator;
                rightMargin =  baseMarginRight * numerator / denominator + (screenWidth - oldWidth) / 2;
            } else {
                rightMargin = baseMarginRight * numerator / denominator;
            }
        }

        return rightMargin;
    }


    /**
     * The normal image is preferred as the anchor. LEFT_OF is a single rule slot, so switching
     * images replaces the old anchor, and if neither image is visible the previous rule is kept.
     */
    private void alignRegisterNum() {
        if (registerNumView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) registerNumView.getLayoutParams();
            if (waterMarkView != null && waterMarkView.getVisibility() == View.VISIBLE) {
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.water_mark);
            } else {
                if (exclusiveWaterMarkView != null && exclusiveWaterMarkView.getVisibility() == View.VISIBLE) {
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.exclusive_water_mark);
                }
            }
            registerNumView.setLayoutParams(layoutParams);
        }

    }

    @Override
    public Bitmap captureWaterMark() {

        Bitmap shot = null;

        if (waterMarkView != null && waterMarkView.getVisibility() == View.VISIBLE) {
            PlayerLog.debug(TAG, "getWaterMarkShot");
            waterMarkView.setDrawingCacheEnabled(true);
            shot = waterMarkView.getDrawingCache();
            if (shot != null) {
                shot = Bitmap.createBitmap(shot);
            }
            waterMarkView.setDrawingCacheEnabled(false);
            if (shot != null) {
                PlayerLog.debug(TAG, "获取 waterMark截图成功！");
            }
        } else {
            if (exclusiveWaterMarkView != null && exclusiveWaterMarkView.getVisibility() == View.VISIBLE) {
                PlayerLog.debug(TAG, "getexclusiveMarkShot");
                exclusiveWaterMarkView.setDrawingCacheEnabled(true);
                shot = exclusiveWaterMarkView.getDrawingCache();
                if (shot != null) {
                    shot = Bitmap.createBitmap(shot);
                }
                exclusiveWaterMarkView.setDrawingCacheEnabled(false);
                if (shot != null) {
                    PlayerLog.debug(TAG, "获取 exclusiveMark截图成功！");
                }
            }
        }

        return shot;
    }

    @Override
    public int getMarginTop() {
        return marginTop;
    }

    @Override
    public int getMarginRight() {
        return marginRight;
    }

    @Override
    public void hide() {
        super.hide();
        if (waterMarkView != null) {
            waterMarkView.setVisibility(View.GONE);
        }
        if (exclusiveWaterMarkView != null) {
            exclusiveWaterMarkView.setVisibility(View.GONE);
        }
        if (registerNumView != null) {
            registerNumView.setVisibility(View.GONE);
        }
        if (licenseNumView != null) {
            licenseNumView.setVisibility(View.GONE);
        }
    }
}
