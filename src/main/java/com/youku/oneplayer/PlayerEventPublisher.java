/*
 * Turns player, playback-listener, size-change and activity-lifecycle callbacks into posts on one
 * event bus. Each handled callback builds an Event with a kubus URI, attaches its arguments and
 * posts it. Most payloads are a HashMap of named values. A few callbacks attach an object
 * directly, and some attach nothing. The bus given to the constructor is the only state. No
 * callback reads what an earlier one did, so callbacks can arrive in any order. Two activity
 * callbacks report back whether a subscriber consumed the event.
 */
package com.youku.oneplayer;

import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.oneplayer.api.ActivityLifeCycleListener;
import com.youku.playerservice.PlayerCallbacks;
import com.youku.playerservice.ExtendedPlayerListener;
import com.youku.playerservice.PlayParams;
import com.youku.playerservice.SizeChangeListener;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.event.PlayEvent;
import com.youku.uplayer.AssSubtitle;

import java.util.HashMap;
import java.util.Map;

public class PlayerEventPublisher implements ActivityLifeCycleListener, SizeChangeListener,
                                             PlayerCallbacks, ExtendedPlayerListener {

  /**
   * Set once in the constructor and used by every posting callback; a null bus makes each of them
   * throw when it posts.
   */
  private EventBus eventBus;

  public PlayerEventPublisher(EventBus eventBus) {
    this.eventBus = eventBus;
  }

  /**
   * The reset callback posts the player start notification, so subscribers to that URI receive one
   * on every reset.
   */
  @Override public void reset() {
    eventBus.post(new Event("kubus://player/notification/on_player_start"));
  }

  /**
   * The resume callback posts the replay notification, not a resume one.
   */
  @Override public void resume() {
    eventBus.post(new Event("kubus://player/notification/on_player_replay"));
  }

  @Override public void pause() {
    eventBus.post(new Event("kubus://player/notification/on_player_pause"));
  }

  /**
   * stop posts the release notification, while release posts the destroy notification.
   */
  @Override public void stop() {
    eventBus.post(new Event("kubus://player/notification/on_player_release"));
  }

  @Override public void seek() {
    eventBus.post(new Event("kubus://player/notification/on_player_seek_to"));
  }

  /**
   * Posts nothing for this callback.
   */
  @Override public void onVideoIndexUpdate(int i, int i1) {
  }

  @Override public void release() {
    eventBus.post(new Event("kubus://player/notification/on_player_destroy"));
  }

  /**
   * The payload carries both arguments under "language_code" and "language_name", and either may
   * be null.
   */
  @Override public void onEvent(String language_code, String language_name) {
    Event event = new Event("kubus://player/notification/on_change_language");
    Map<String, Object> data = new HashMap<>();
    data.put("language_code", language_code);
    data.put("language_name", language_name);
    event.data = data;
    eventBus.post(event);
  }

  /**
   * percent is boxed to an Integer under "percent", and the MediaPlayer argument is not forwarded.
   */
  @Override public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    Event event = null;
    event = new Event("kubus://player/notification/on_buffering_change");
    Map<String, Object> data = new HashMap<>();
    data.put("percent", percent);
    event.data = data;
    eventBus.post(event);
  }

  /**
   * The event data is the MediaPlayer itself, not a map, so subscribers must read it as a player.
   */
  @Override public void onCompletion(MediaPlayer mediaPlayer) {
    Event event = null;
    event = new Event("kubus://player/notification/on_player_completion");
    Map<String, Object> data = new HashMap<>();
    event.data = mediaPlayer;
    eventBus.post(event);
  }

  /**
   * Always returns true after posting, whatever subscribers did with the event.
   */
  @Override public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    Event event = null;
    event = new Event("kubus://player/notification/on_player_error");
    Map<String, Object> data = new HashMap<>();
    data.put("what", what);
    data.put("extra", extra);
    event.data = data;
    eventBus.post(event);
    return true;
  }

  /**
   * The arguments are mapped to keys as follows: errorType goes to "what", errorSubType to
   * "extra", errorCode to "msg" and retryTS to "object". This reuses the "what" and "extra" keys
   * of the other error event, which has a different URI.
   */
  @Override public void onError(MediaPlayer player, int errorType, int errorSubType, int errorCode,
      Object retryTS) {
    Event event = new Event("kubus://player/notification/on_error");
    Map<String, Object> data = new HashMap<>();
    data.put("object", retryTS);
    data.put("what", errorType);
    data.put("extra", errorSubType);
    data.put("msg", errorCode);
    event.data = data;
    eventBus.post(event);
  }

  /**
   * Attaches an empty map, so subscribers see non-null data without any entries.
   */
  @Override public void onPrepared(MediaPlayer mediaPlayer) {
    Event event = new Event("kubus://player/notification/on_player_prepared");
    event.data = new HashMap<String, Object>();
    eventBus.post(event);
  }

  /**
   * As with completion, the data is the MediaPlayer itself rather than a map.
   */
  @Override public void onSeekComplete(MediaPlayer mediaPlayer) {
    Event event = null;
    event = new Event("kubus://player/notification/on_player_seek_complete");
    Map<String, Object> data = new HashMap<>();
    event.data = mediaPlayer;
    eventBus.post(event);
  }

  /**
   * Width and height are passed through as given, with no check for zero or negative values.
   */
  @Override public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
    Event event = null;
    event = new Event("kubus://player/notification/on_video_size_change");
    Map<String, Object> data = new HashMap<>();
    data.put("width", width);
    data.put("height", height);
    event.data = data;
    eventBus.post(event);
  }

  /**
   * Posts without a payload; the event data is whatever the Event constructor leaves.
   */
  @Override public void onPreparing() {
    Event event = new Event("kubus://player/notification/on_player_preparing");
    eventBus.post(event);
  }

  @Override public void onQualityChangeSuccess() {
    Event event = new Event("kubus://player/notification/on_quality_change_success");
    eventBus.post(event);
  }

  @Override public void onQualitySmoothChangeFail() {
    Event event = new Event("kubus://player/notification/on_quality_smooth_change_fail");
    eventBus.post(event);
  }

  /**
   * The ad index goes under "index", and the method returns false whether or not the event was
   * consumed.
   */
  @Override public boolean onStartPlayMidAD(int retryTS) {
    Event event = new Event("kubus://player/notification/on_mid_ad_play_start");
    Map<String, Object> data = new HashMap<>();
    data.put("index", retryTS);
    event.data = data;
    eventBus.post(event);
    return false;
  }

  @Override public boolean onEndPlayMidAD(int retryTS) {
    Event event = new Event("kubus://player/notification/on_mid_ad_play_end");
    Map<String, Object> data = new HashMap<>();
    data.put("index", retryTS);
    event.data = data;
    eventBus.post(event);
    return false;
  }

  @Override public void onLoadingMidADStart() {
    Event event = new Event("kubus://player/notification/on_mid_ad_loading_start");
    eventBus.post(event);
  }

  @Override public void onRealVideoStart() {
    eventBus.post(new Event("kubus://player/notification/on_real_video_start"));
  }

  @Override public void onStartLoading() {
    Event event = new Event("kubus://player/notification/on_loading_start");
    eventBus.post(event);
  }

  /**
   * The data argument is not forwarded. The same URI is posted by onPlayerLoadingEnd, so
   * subscribers cannot tell the two sources apart.
   */
  @Override public void onEndLoading(Object data) {
    Event event = new Event("kubus://player/notification/on_loading_end");
    eventBus.post(event);
  }

  /**
   * The ad count goes under "count".
   */
  @Override public void onCountUpdate(int i) {
    Event event = new Event("kubus://player/notification/on_ad_count_change");
    Map<String, Object> data = new HashMap<>();
    data.put("count", i);
    event.data = data;
    eventBus.post(event);
  }

  /**
   * Returns false regardless of subscribers, like the other ad start and end callbacks.
   */
  @Override public boolean onStartPlayAD(int i) {
    Event event = new Event("kubus://player/notification/on_ad_play_start");
    Map<String, Object> data = new HashMap<>();
    data.put("index", i);
    event.data = data;
    eventBus.post(event);
    return false;
  }

  @Override public boolean onEndPlayAD(int i) {
    Event event = new Event("kubus://player/notification/on_ad_play_end");
    Map<String, Object> data = new HashMap<>();
    data.put("index", i);
    event.data = data;
    eventBus.post(event);
    return false;
  }

  /**
   * Both values are forwarded unchanged under "currentPosition" and "buffer".
   */
  @Override public void onCurrentPositionUpdate(int currentPosition, int buffer) {
    Event event = new Event("kubus://player/notification/on_current_position_change");
    Map<String, Object> data = new HashMap<>();
    data.put("currentPosition", currentPosition);
    data.put("buffer", buffer);
    event.data = data;
    eventBus.post(event);
  }

  /**
   * This is the only callback posted with postSticky rather than post; the request parameters go
   * under "play_video_info".
   */
  @Override public void onNewRequest(PlayParams play_video_info) {
    Event event = new Event("kubus://player/notification/on_new_request");
    Map<String, Object> data = new HashMap<>();
    data.put("play_video_info", play_video_info);
    event.data = data;
    eventBus.postSticky(event);
  }

  /**
   * The resolved video info object goes under "video_url_info".
   */
  @Override public void onGetVideoInfoSuccess(PlayerVideoInfo video_url_info) {
    Event event = new Event("kubus://player/notification/on_get_video_info_success");
    Map<String, Object> data = new HashMap<>();
    data.put("video_url_info", video_url_info);
    event.data = data;
    eventBus.post(event);
  }

  /**
   * The failure event object goes under "go_play_exception" so subscribers can inspect why
   * resolving the video failed.
   */
  @Override public void onGetVideoInfoFailed(PlayEvent go_play_exception) {
    Event event = new Event("kubus://player/notification/on_get_video_info_failed");
    Map<String, Object> data = new HashMap<>();
    data.put("go_play_exception", go_play_exception);
    event.data = data;
    eventBus.post(event);
  }

  /**
   * Timeout, start and stop callbacks post nothing.
   */
  @Override public void onTimeOut() {
  }

  @Override public void onStart() {
  }

  @Override public void onStop() {
  }

  @Override public void onPlayHeartSixtyInterval() {
    Event event = new Event("kubus://player/notification/on_play_heart_sixty_interval");
    eventBus.post(event);
  }

  @Override public void onPlayHeartTwentyInterval() {
    Event event = new Event("kubus://player/notification/on_play_heart_twenty_interval");
    eventBus.post(event);
  }

  /**
   * The speed value goes under "count", the same key the ad count event uses.
   */
  @Override public void onSpeedUpdate(int count) {
    Event event = new Event("kubus://player/notification/on_player_speed_change");
    Map<String, Object> data = new HashMap<>();
    data.put("count", count);
    event.data = data;
    eventBus.post(event);
  }

  @Override public void onNotifyChangeVideoQuality() {
    Event event = new Event("kubus://player/notification/on_notify_change_video_quality");
    eventBus.post(event);
  }

  /**
   * This overload with an argument posts nothing, while the no-argument onStartLoading posts the
   * loading start event.
   */
  @Override public void onStartLoading(Object retryTS) {
  }

  /**
   * The connect and 302 delay callbacks for video and ad all put their int under "time" and differ
   * only by URI.
   */
  @Override public void onVideoConnectDelay(int retryTS) {
    Event event = new Event("kubus://player/notification/on_video_connect_delay");
    Map<String, Object> data = new HashMap<>();
    data.put("time", retryTS);
    event.data = data;
    eventBus.post(event);
  }

  @Override public void onAdConnectDelay(int retryTS) {
    Event event = new Event("kubus://player/notification/on_ad_connect_delay");
    Map<String, Object> data = new HashMap<>();
    data.put("time", retryTS);
    event.data = data;
    eventBus.post(event);
  }

  @Override public void onVideo302Delay(int retryTS) {
    Event event = new Event("kubus://player/notification/on_video302_delay");
    Map<String, Object> data = new HashMap<>();
    data.put("time", retryTS);
    event.data = data;
    eventBus.post(event);
  }

  @Override public void onAd302Delay(int retryTS) {
    Event event = new Event("kubus://player/notification/on_ad302_delay");
    Map<String, Object> data = new HashMap<>();
    data.put("time", retryTS);
    event.data = data;
    eventBus.post(event);
  }

  /**
   * Posts nothing; the same holds for the preload, real IP and current index callbacks below.
   */
  @Override public void onIsInitial(int retryTS) {
  }

  @Override public void onReceivePlayByPreload(String vid) {
  }

  /**
   * The dropped frame count goes under "index".
   */
  @Override public void onDropVideoFrames(int dropped_frames_count) {
    Event event = new Event("kubus://player/notification/on_drop_video_frames");
    Map<String, Object> data = new HashMap<>();
    data.put("index", dropped_frames_count);
    event.data = data;
    eventBus.post(event);
  }

  @Override public void onVideoRealIpUpdate(int ip, int port) {
  }

  @Override public void onVideoCurrentIndexUpdate(int i) {
  }

  /**
   * The arguments are mapped to keys as follows: extra goes to "arg1", bitrate to "arg2",
   * bufferLength to "object" and retryTS (a long) to "value". Subscribers must use these keys, not
   * the parameter names.
   */
  @Override public void onInfo(int what, int extra, int bitrate, Object bufferLength,
      long retryTS) {
    Event event = new Event("kubus://player/notification/on_player_info");
    Map<String, Object> data = new HashMap<>();
    data.put("what", what);
    data.put("arg1", extra);
    data.put("arg2", bitrate);
    data.put("object", bufferLength);
    data.put("value", retryTS);
    event.data = data;
    eventBus.post(event);
  }

  /**
   * Despite its name, this callback posts the quality change event, carrying the mode and the from
   * and to qualities; it carries no dimensions.
   */
  @Override public void onVideoSize(int qualityMode, int fromQuality, int toQuality) {
    Event event = new Event("kubus://player/notification/on_change_quality");
    Map<String, Object> data = new HashMap<>();
    data.put("quality_mode", qualityMode);
    data.put("from_quality", fromQuality);
    data.put("to_quality", toQuality);
    event.data = data;
    eventBus.post(event);
  }

  /**
   * CDN switch and CPU usage callbacks post nothing.
   */
  @Override public void onCdnSwitch() {

  }

  @Override public void onCpuUsage(int i) {

  }

  /**
   * Activity lifecycle events use the activity notification path rather than the player one.
   */
  @Override public void onActivityCreate() {
    Event event = new Event("kubus://activity/notification/on_activity_create");
    eventBus.post(event);
  }

  @Override public void onActivityPause() {
    Event event = new Event("kubus://activity/notification/on_activity_pause");
    eventBus.post(event);
  }

  @Override public void onActivityResume() {
    Event event = new Event("kubus://activity/notification/on_activity_resume");
    eventBus.post(event);
  }

  @Override public void onActivityStart() {
    Event event = new Event("kubus://activity/notification/on_activity_start");
    eventBus.post(event);
  }

  @Override public void onActivityStop() {
    Event event = new Event("kubus://activity/notification/on_activity_stop");
    eventBus.post(event);
  }

  @Override public void onActivityDestroy() {
    Event event = new Event("kubus://activity/notification/on_activity_destroy");
    eventBus.post(event);
  }

  /**
   * Not an interface method; it posts the same URI as onStartLoading().
   */
  public void onPlayerLoadingStart() {
    Event event = new Event("kubus://player/notification/on_loading_start");
    eventBus.post(event);
  }

  public void onPlayerLoadingEnd() {
    Event event = new Event("kubus://player/notification/on_loading_end");
    eventBus.post(event);
  }

  /**
   * isConsumed is read right after post, so it reflects only subscribers that marked the event
   * during the post call.
   */
  @Override public boolean onActivityBackPressed() {
    Event event = new Event("kubus://activity/notification/on_activity_back_press");
    eventBus.post(event);
    return event.isConsumed();
  }

  /**
   * The local Event is named e because the KeyEvent parameter already uses the name event; both
   * the key code and the KeyEvent go in the payload.
   */
  @Override public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
    Event e = new Event("kubus://activity/notification/on_activity_key_down");
    Map<String, Object> data = new HashMap<>();
    data.put("key_code", keyCode);
    data.put("key_event", event);
    e.data = data;
    eventBus.post(e);
    return e.isConsumed();
  }

  /**
   * The flag is boxed to a Boolean under "value".
   */
  @Override public void onActivityMultiWindowModeChanged(boolean value) {
    Event event = new Event("kubus://activity/notification/on_activity_multi_window_mode_changed");
    Map<String, Object> data = new HashMap<>();
    data.put("value", value);
    event.data = data;
    eventBus.post(event);
  }

  /**
   * Post-roll ad callbacks use the after_ad URIs and return false, like the other ad callbacks.
   */
  @Override public boolean onStartPlayPostAD(int retryTS) {
    Event e = new Event("kubus://player/notification/on_after_ad_play_start");
    Map<String, Object> data = new HashMap<>();
    data.put("index", retryTS);
    e.data = data;
    eventBus.post(e);
    return false;
  }

  @Override public boolean onEndPlayPostAD(int retryTS) {
    Event e = new Event("kubus://player/notification/on_after_ad_play_end");
    Map<String, Object> data = new HashMap<>();
    data.put("index", retryTS);
    e.data = data;
    eventBus.post(e);
    return false;
  }

  /**
   * Posts nothing for the end of the real video.
   */
  @Override public void onRealVideoCompletion() {

  }

  /**
   * length goes under "index" and start under "currentPosition", reusing keys that mean other
   * things in other events.
   */
  @Override public void onVideoSliceStart(int length, int start) {
    Event e = new Event("kubus://player/notification/on_video_slice_start");
    Map<String, Object> data = new HashMap<>();
    data.put("index", length);
    data.put("currentPosition", start);
    e.data = data;
    eventBus.post(e);
  }

  /**
   * Same key mapping as the slice start event, with end under "currentPosition".
   */
  @Override public void onVideoSliceEnd(int length, int end) {
    Event e = new Event("kubus://player/notification/on_video_slice_end");
    Map<String, Object> data = new HashMap<>();
    data.put("index", length);
    data.put("currentPosition", end);
    e.data = data;
    eventBus.post(e);
  }

  @Override public void onScreenShotFinished() {
    Event e = new Event("kubus://player/notification/on_screenshot_finished");
    eventBus.post(e);
  }

  /**
   * The progress value goes under "progress" unchanged.
   */
  @Override public void onScreenShotProgress(int progress) {
    Event e = new Event("kubus://player/notification/on_screenshot_progress_update");
    Map<String, Object> data = new HashMap<>();
    data.put("progress", progress);
    e.data = data;
    eventBus.post(e);
  }

  /**
   * The error code goes under "what".
   */
  @Override public void onScreenShotError(int errorCode) {
    Event e = new Event("kubus://player/notification/on_screenshot_error");
    Map<String, Object> data = new HashMap<>();
    data.put("what", errorCode);
    e.data = data;
    eventBus.post(e);
  }

  /**
   * The combine callbacks post nothing.
   */
  @Override public void onCombineVideoFinish() {

  }

  @Override public void onCombineProgress(int pos) {

  }

  @Override public void onCombineError(int errorCode) {

  }

  /**
   * The subtitle object itself is the event data, with no wrapping map.
   */
  @Override public void onSubtitleUpdate(AssSubtitle assSubtitle) {
    Event e = new Event("kubus://player/notification/on_subtitle_update");
    e.data = assSubtitle;
    eventBus.post(e);
  }

  /**
   * The preview callbacks post nothing.
   */
  @Override public void onPreviewChange(Object o) {

  }

  @Override public void onPreviewEnd() {

  }
}
