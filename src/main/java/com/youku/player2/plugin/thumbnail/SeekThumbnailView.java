/*
 * A lazily inflated overlay that shows the seek target as mm:ss text and, outside fullscreen, a
 * progress bar counted in seconds. setVideoInfo chooses the layout by mode: mode 0 shows the bar
 * scaled to the video length, and any other mode hides the bar and stores the video info.
 * updateThumbnail needs that stored info before it writes any text. setSeekProgress moves the bar
 * and the text together. The child views are looked up only in onInflate, so every setter except
 * setMaxProgress assumes inflation has already happened.
 */
package com.youku.player2.plugin.thumbnail;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.res.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.player2.plugin.thumbnail.ThumbnailContract.ThumbnailPresenter;
import com.youku.player2.plugin.thumbnail.ThumbnailContract.ThumbnailView;
import com.youku.player2.videoinfo.VideoInfoHelper;

public class SeekThumbnailView extends LazyInflatedView implements ThumbnailView {
    private static final String CLASS_TAG = SeekThumbnailView.class
            .getSimpleName();

    private ProgressBar progressBar;

    private TextView thumbnailText;

    private TextView timeView;
    /**
     * Set only by a non-zero mode in setVideoInfo and never cleared here, so a value stored
     * earlier survives later mode 0 calls.
     */
    private VideoInfoHelper videoInfo;
    @Override
    public void setPresenter(BasePresenter presenter) {
        attachPresenter((ThumbnailPresenter) presenter);
    }

    public void attachPresenter(ThumbnailPresenter presenter) {
    }

    public SeekThumbnailView(Context context, ILMLayerManager<ViewGroup> layerManager, String tag) {
        super(context, layerManager, tag, R.layout.fullscreen_thumbnail_view);
    }

    @Override
    public void reset() {
    }

    /**
     * In mode 0 the duration is divided by 1000, so 125000 gives a max of 125, the same scale as
     * positions the plugin divides by 1000 before passing them in. Mode 0 leaves the stored video
     * info unchanged.
     */
    public void setVideoInfo(VideoInfoHelper videoInfo, int mode) {
        // mode 0 is the non-fullscreen mode
        if (mode == 0) {
            progressBar.setVisibility(View.VISIBLE);
            thumbnailText.setVisibility(View.GONE);

            progressBar.setMax(videoInfo.getVideoData().getDuration() / 1000);
        } else {
            progressBar.setVisibility(View.GONE);
            this.videoInfo = videoInfo;
        }
    }

    /**
     * Only the first argument reaches the text. Nothing is written until a non-zero mode
     * setVideoInfo call has stored video info.
     */
    public void updateThumbnail(int seekProgressPosition,
                                int playerpositionOfReal, int adsPositionOfDurationInSeconds, boolean flag) {
        if (videoInfo != null) {
            updateTimeText(seekProgressPosition);
        }
    }
    /**
     * Expects seconds, the same unit as the max set in setVideoInfo, and it makes the time text
     * visible as a side effect.
     */
    public void setSeekProgress(int seekProgressPosition) {
        updateTimeText(seekProgressPosition);
        progressBar.setProgress(seekProgressPosition);
        progressBar.setProgressDrawable(mContext.getResources()
                .getDrawable(R.drawable.plugin_seek_time_progressbar));
    }

    /**
     * Pads minutes and seconds to two digits each and never folds minutes into hours. For example,
     * 605 gives "10:05", 59 gives "00:59" and 3725 gives "62:05".
     */
    private void updateTimeText(int seekProgressPosition) {
        String currentProgressTime;
        int min = seekProgressPosition / 60;
        if (min >= 10) {
            currentProgressTime = min + "";
        } else {
            currentProgressTime = "0" + min;
        }
        currentProgressTime = currentProgressTime + ":";
        if (seekProgressPosition % 60 >= 10) {
            currentProgressTime = currentProgressTime
                    + (seekProgressPosition % 60);
        } else {
            currentProgressTime = currentProgressTime + "0"
                    + (seekProgressPosition % 60);
        }

        timeView.setVisibility(View.VISIBLE);
        timeView.setText(currentProgressTime);
    }

    @Override
    protected void onInflate(View rootView) {
        // Half-transparent black backdrop behind the time text and the bar.
        rootView.setBackgroundColor(Color.parseColor("#80000000"));
        timeView = (TextView) rootView.findViewById(R.id.thumbnailtime);

        thumbnailText = (TextView) rootView.findViewById(R.id.thumbnailtext);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
    }

    /**
     * Unlike the other setters, this one checks inflation first, so a call made before inflation
     * is dropped instead of failing on a null bar.
     */
    public void setMaxProgress(int maxProgress) {
        if (isInflated()) {
            progressBar.setMax(maxProgress);
        }
    }
}
