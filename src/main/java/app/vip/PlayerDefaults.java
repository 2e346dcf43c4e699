/*
 * Holds one mutable static default, defaultMode, which starts at 2.
 */
package app.vip;

/**
 * 播放器默认配置.
 */
public class PlayerDefaults {

	public static int defaultMode = 2;
}
