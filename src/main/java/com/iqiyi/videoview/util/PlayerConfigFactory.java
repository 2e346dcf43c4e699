/*
 * Builds a new default player config on each call, combining a control config (watermark shown,
 * surface type 1, error code version 2) with an ad config that turns pause ads off.
 */
package com.iqiyi.videoview.util;

import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

public class PlayerConfigFactory {

	public static QYPlayerConfig createDefaultConfig() {
		QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
		.showWaterMark(true)
		.surfaceType(1)
		.errorCodeVersion(2).build();
		
		QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder().showPause(false).build();
		return new QYPlayerConfig.Builder()
		.controlConfig(controlConfig)
		.adConfig(adConfig)
		.build();
	}
	
}
