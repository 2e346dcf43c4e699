/*
 * Holds a playback rate and a speed offset as plain mutable ints, next to a fixed default speed.
 * playSpeed starts at 100 and the offset at 0, and reset() returns both to those values.
 */
package player.core;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 播放速率配置
 */
public class PlaySpeedConfig {
	/**
	 * There is no setter for this field and reset() skips it, so it stays 1.
	 */
	private int defaultSpeed = 1;

    // 播放器当前的播放速率
	private int playSpeed = 100;

    // 偏移量
	private int speedOffset = 0;

	/**
	 * 取偏移量
     */
	public int getSpeedOffset() {
		return speedOffset;
	}


	/**
	 * 取播放速率
     */
	public int getPlaySpeed() {
		return playSpeed;
	}

	/**
	 * 取默认播放速率
     */
	public int getDefaultSpeed() {
		return defaultSpeed;
	}

	/**
	 * 恢复到默认值 <br />重置播放速率、偏移量
	 */
	public void reset() {
		playSpeed = 100;
		speedOffset = 0;
	}

	/**设置偏移量
	 * @param speedOffset
     */
	public void setSpeedOffset(int speedOffset) {
		this.speedOffset = speedOffset;
	}

	/**
	 * 设置播放速率 <br />
	 * @param playSpeed
     */
	public void setPlaySpeed(int playSpeed) {
		// Logs every value under the "playspeed" tag, then stores it with no range check.
		DebugLog.i("playspeed", "setPlaySpeed:" + playSpeed);
		this.playSpeed = playSpeed;
	}
}
