/*
 * Shares one static string-to-string map for images loaded during playback; the map starts null.
 */
package org.velreren.video.initlogin;

import java.util.HashMap;

public class PlayerUIContext {
	// 存播放加载的图片
	public static HashMap<String, String> play_load_pic_map;
}
