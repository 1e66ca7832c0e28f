/*
 * Declares the watermark presenter, which adds nothing to BasePresenter, and the view operations
 * the watermark plugin calls. These cover binding the registration and license text, picking the
 * normal or exclusive mark, scaling its layout, capturing it as a bitmap, reporting its margins
 * and reporting readiness.
 */
package com.youku.player2.plugin.watermark;

import android.graphics.Bitmap;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.player2.videoinfo.VideoInfoHelper;

public interface WaterMarkContract {

    interface WaterMarkPresenter  extends BasePresenter {

    }

    interface WaterMarkView extends BaseView<WaterMarkPresenter> {

        void bindVideoInfo(VideoInfoHelper videoInfoHelper);

        void setExclusiveMode(boolean exclusive);

        void hideLicenseText();

        /**
         * The mark's sizes and margins are scaled by numerator/denominator, and reverse chooses
         * how the margins are derived in the implementation.
         */
        void updateLayout(int numerator, int denominator, boolean reverse);

        Bitmap captureWaterMark();

        int getMarginTop();

        int getMarginRight();

        boolean isReady();
    }


}
