/*
 * Builds an identifier of the form tag_id_MMddHHmmssSSS. The tag comes from the platform code, the
 * id from QyContext, and the timestamp from the device's local clock. getSgtiPlatform maps the
 * platform code to a short tag, and initSgti joins the three parts with underscores, logging the
 * result in debug builds.
 */
package com.iqiyi.video.qyplayersdk.util;

import java.util.Calendar;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

public class SigtUtils {
	/**
	 * Maps eight listed platform codes to "10", "5" or "11". Any other code, including null, falls
	 * back to "10", because equals is called on the literal.
	 */
	private static String getSgtiPlatform() {
		String platform = PlatformUtil.getPlatformCode(PlayerGlobalStatus.playerGlobalContext);
		if ("02022001010000000000".equals(platform)
				|| "02022001010010000000".equals(platform)) {
			return "10";
		} else if ("02022001020000000000".equals(platform)
				|| "02022001020010000000".equals(platform)) {
			return "5";
		} else if ("03022001020000000000".equals(platform)
				|| "03022001010010000000".equals(platform)
				|| "03022001010000000000".equals(platform)
				|| "03022001020010000000".equals(platform)) {
			return "11";
		} else {
			return "10";
		}
	}

	public static String initSgti() {
		String header = getSgtiPlatform();

		String qiyi16bitid = QyContext.getQiyiIdV2(PlayerGlobalStatus.playerGlobalContext);

		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the test is > 8. For September MONTH is 8, giving
		// "0" + 9 = "09"; for October MONTH is 9, giving "10".
		String month = (calendar.get(Calendar.MONTH) > 8 ? "" : "0")
				+ (calendar.get(Calendar.MONTH) + 1);
		String day = (calendar.get(Calendar.DAY_OF_MONTH) > 9 ? "" : "0")
				+ calendar.get(Calendar.DAY_OF_MONTH);
		String hour = (calendar.get(Calendar.HOUR_OF_DAY) > 9 ? "" : "0")
				+ calendar.get(Calendar.HOUR_OF_DAY);
		String minute = (calendar.get(Calendar.MINUTE) > 9 ? "" : "0")
				+ calendar.get(Calendar.MINUTE);
		String second = (calendar.get(Calendar.SECOND) > 9 ? "" : "0")
				+ calendar.get(Calendar.SECOND);
		// Pads milliseconds to three digits: 7 becomes "007", 45 becomes "045", and 123 stays
		// "123".
		String milliSecond = (calendar.get(Calendar.MILLISECOND) < 10 ? "00"
				: (calendar.get(Calendar.MILLISECOND) < 100 ? "0" : ""))
				+ calendar.get(Calendar.MILLISECOND);

		String tail = month + day + hour + minute + second + milliSecond;
		if(DebugLog.isDebug()){
			DebugLog.d("PLAY_SDK", "init sgti----->\uff1a" + header + "_" + qiyi16bitid
					+ "_" + tail);
		}

		return header + "_" + qiyi16bitid + "_" + tail;
	}
}
