/*
 * Supplies identifiers and the server API version for player requests. getCupId picks a device
 * identifier from a chain of fallbacks. getPLAYER_ID chooses the ad player id, and getServerApi
 * switches on a legacy flag.
 */
package org.velreren.android.corejar.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils2;

import app.player.bridge.CommonParameterHelper;

import device.DeviceUtil2;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.QyContextUtils;

public class PlayerVideoLib {
	public static String getCupId() {
		return getCupId(QyContext.getAppContext());
	}

    public static String getPLAYER_ID() {
        // The HD package check comes first, so it overrides any player id from
        // CommonParameterHelper.
        if (ApkInfoUtil.isQiyiHdPackage(QyContext.getAppContext())) {
            return ADConstants.PAD_QY_AD_PLAYER_ID;
        }else if(!TextUtils.isEmpty(CommonParameterHelper.getPlayerID())) {
            return CommonParameterHelper.getPlayerID();
        }

        return ADConstants.QY_AD_PLAYER_ID;
    }


    /** 获取服务器Api版本号 */
    public static String getServerApi(){
		if (QyContextUtils.useLegacyServerApi()) {
			return "3.0.2";
		}else {
			return "3.4";
		}
	}

	/**
	 * Tries the sources in order: the stored CUP_ID preference, the normalized phone id, the
	 * Android id, the encoded MAC address, then OpenUDID. Each of the middle three is skipped when
	 * empty or "0". The last fallback is returned unchecked, and the result is not written back to
	 * preferences.
	 */
	public static String getCupId(Context context) {
		String cupId = "";
		String prefCupId = SharedPreferencesFactory.get(context, "CUP_ID", "");
		if (!StringUtils2.isEmpty(prefCupId)) {
			cupId = prefCupId;
		}
		else if (!StringUtils2.isEmpty(DeviceUtil2.getPhoneId(context)) && !"0".equals(DeviceUtil2.getPhoneId(context))) {
			// Only the phone id is normalized; the other sources are returned as read.
			String strPhoneId = StringUtils2.normalizeString(DeviceUtil2.getPhoneId(context));
			cupId = strPhoneId;
		}
		else if (!StringUtils2.isEmpty(QyContext.getAndroidId(context)) && !"0".equals(QyContext.getAndroidId(context))) {
			cupId = QyContext.getAndroidId(context);
		}
		else if (!StringUtils2.isEmpty(QyContext.getEncodedMacAddress(context)) && !"0".equals(QyContext.getEncodedMacAddress(context))) {
			cupId = QyContext.getEncodedMacAddress(context);
		}
		else {
			cupId = QyContext.getOpenUDID(context);
		}
		return cupId;
	}
}
