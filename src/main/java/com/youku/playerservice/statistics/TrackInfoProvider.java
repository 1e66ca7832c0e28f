package com.youku.playerservice.statistics;

/**
 * 播放统计相关数据提供接口
 */
@Deprecated
public interface TrackInfoProvider{
	/**
	 * 获取时长统计数据
	 */
	@Deprecated
	PlayTimeTracker getTrackInfo();
}
