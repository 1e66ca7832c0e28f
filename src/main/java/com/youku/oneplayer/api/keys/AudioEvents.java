package com.youku.oneplayer.api.keys;

/**
 * 播放器对外的 Event
 *
 */
public interface AudioEvents extends KubusConstants {

    /**
     * audio 前缀
     */
    String AUDIO_PREFIX = "kubus://audio/";

    // audio 请求
    String CHANGE = "kubus://audio/request/change";
    /**
     * Its path uses the request segment, not the response type its name suggests.
     */
    String RESPONSE_LOCK_PLAY_CHANGE = "kubus://audio/request/response_lock_play_change";
    String IS_PLAYING_AUDIO = "kubus://audio/request/is_playing_audio";
    String IS_PLAYER_AUDIO_ENABLE = "kubus://audio/request/is_player_audio_enable";
}
