/*
 * Builds two request-parameter strings from app settings. One is a locale tag derived from the
 * area mode and language. The other is a comma-separated list of disabled services read from
 * shared preferences; those flags count only when the custom-service setting is "1".
 */
package org.velreren.android.coreplayer.utils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.mode.AreaMode;

public class PlayerCommonUtils {

	public PlayerCommonUtils() {
	}

	/**
	 * ping back api to get traditional Simplified Chinese
	 * 
	 * @return cn_t: traditional cn_s: simplified tw_t: traditional tw_s: simplified, empty otherwise
	 */
	public static String getLocalMod() {
		
		
		AreaMode.Mode mode = PlayerCommonParameterHelper.getAreaMode();
		AreaMode.Lang lang = PlayerCommonParameterHelper.getAreaLang();
		// TW mode with CN gives "tw_s", and with HK or TW gives "tw_t"; ZH mode maps the same way
		// to "cn_s" or "cn_t". Any other mode or language returns "".
		if (mode == AreaMode.Mode.TW) {
			if (lang == AreaMode.Lang.CN) {
				return "tw_s";
			}
			if ((lang == AreaMode.Lang.HK)
					|| (lang == AreaMode.Lang.TW))
				return "tw_t";
		} else if (mode == AreaMode.Mode.ZH) {
			if (lang == AreaMode.Lang.CN) {
				return "cn_s";
			}
			if ((lang == AreaMode.Lang.HK)
					|| (lang == AreaMode.Lang.TW)) {
				return "cn_t";
			}
		}
		return "";
	}
	/**
	 * Gets the list of disabled services
	 */
	public static String getServiceFilter() {
		StringBuilder temp = new StringBuilder();
		if (isQixiuDisabled()) {
			temp.append("biz_qishow").append(",");
		}
		if (isGameCenterDisabled()) {
			temp.append("biz_gamecenter").append(",");
		}
		if (isAppStoreDisabled()) {
			temp.append("biz_appstore").append(",");
		}
		// Drops the trailing comma, so game center and app store disabled give
		// "biz_gamecenter,biz_appstore", and nothing disabled gives "".
		if (temp.length() > 0){
			return temp.substring(0,temp.length() - 1);
		}else{
			return  "";
		}
	}
	private static boolean isQixiuDisabled(){
		// Each service flag defaults to false and only counts when the custom-service setting is
		// on.
		return isUsingCustomService() && SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "1016", false);
	}
	private static boolean isGameCenterDisabled(){
		return isUsingCustomService() && SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "8005", false);
	}
	private static boolean isAppStoreDisabled(){
		return isUsingCustomService() && SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "8003", false);
	}
	private static boolean isUsingCustomService(){
		// The default "-1" means a missing setting reads as off, and only the exact string "1"
		// turns it on.
		String sVal = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "KEY_SETTING_CUSTOM_SERVICE", "-1");
		return sVal.equals("1");
	}
}
