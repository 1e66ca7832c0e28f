package com.youku.playerservice.ad;

import android.media.MediaPlayer;

import com.youku.playerservice.PlayParams;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.event.PlayEvent;

/**
 * Ad playback events of one play, for the ad statistics.
 */
public interface AdEventListener {
    void onPreAdStart(int position);

    void onPreAdEnd(int position);

    void onMidAdStart(int position);

    void onMidAdEnd(int position);

    /** True when the error was an ad error and has been handled. */
    boolean onAdPlayError(MediaPlayer mp, int what, int extra, int errorCode, Object obj, PlayParams playParams, PlayerVideoInfo playerVideoInfo);

    void onAdInfoLoaded(PlayerVideoInfo playerVideoInfo);

    void onUpsError(PlayerVideoInfo playerVideoInfo, PlayEvent playEvent);

    void onSkipAd(int hidetime, int position, VideoAdvInfo videoAdvInfo, AdvInfo info, PlayerVideoInfo playerVideoInfo,
            boolean backBtnClick, boolean skipBtnClick);

    void onAdSDKError(int adType, int errorType, int errorCode, AdvInfo adInfo, VideoAdvInfo sdkVideoAdvInfo, PlayerVideoInfo playerVideoInfo);
}
