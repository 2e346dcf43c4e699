/*
 * Static helpers that derive single parameter values, mostly by looking up a module through
 * ModuleManager. When the lookup or its answer is null, they return a fixed fallback ("" or "-1"),
 * so callers such as ClientParameters get a string instead of null in those cases.
 */
package app.params;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.api.IFingerPrintApi;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

import com.velreren.baselib.utils.StringUtils2;

import device.DeviceUtil2;

public class ParameterUtils {

	/**
	 * Get the cached DFP from the fingerprint module.
	 */
	public static String getDfp(Context context) {
		IFingerPrintApi iFingerPrintApi = ModuleManager.getModule("fingerprint", IFingerPrintApi.class);
		if (iFingerPrintApi == null) {
			return "";
		}
		String dfp = iFingerPrintApi.getCachedDfp();
		return dfp == null ? "" : dfp;
	}

	/**
	 * Return the separator.
	 *
	 * @return the separator
	 */
	public static String getSeparator(final Context context) {
		return ",";
	}

	/**
	 * The checks are ordered, so for a valid membership the first matching tier wins: a user
	 * flagged both isDiamondVip and isBaiyinVip gets "4". A valid membership with none of the
	 * listed tiers gives "1", a suspended one "0", and no membership or no passport module "-1".
	 */
	public static String getVipType() {
		IPassportApiV2 iPassportApi = ModuleManager.getModule("passport", IPassportApiV2.class);
		if (iPassportApi == null) {
			return "-1";
		}
		if (iPassportApi.isVipValid()) {
			if (iPassportApi.isHuangjinVip()) {
				return "3";
			} else if (iPassportApi.isDiamondVip()) {
				return "4";
			} else if (iPassportApi.isPlatinumVip()) {
				//鉑金会员
				return "58";
			} else if (iPassportApi.isBaiyinVip()) {
				return "2";
			} else {
				return "1";
			}
		} else if (iPassportApi.isVipSuspended()) {
			return "0";
		} else {
			return "-1";
		}
	}

	public static String getAllVipTypes() {
		IPassportApiV2 iPassportApi = ModuleManager.getModule("passport", IPassportApiV2.class);
		if (iPassportApi == null) {
			return "-1";
		}
		String vipTypes = iPassportApi.getAllVipTypes();
		// TextUtils.isEmpty treats both null and "" as empty, so either becomes "-1".
		return TextUtils.isEmpty(vipTypes) ? "-1" : vipTypes;
	}

	public static String getArea(final Context context) {
		String area = SharedPreferencesFactory.get(context, "SP_AREA_LOCAL_STRING", "");
		if (area == null) {
			return "";
		}
		return StringUtils2.normalize(area);
	}

	public static String getMode() {
		String localModel = LanguageMode.getCurrentMode();
		return null == localModel ? "" : localModel;
	}

	public static String getPackageFlavor(Context context) {

		// This first check always uses the application context; the next one uses the caller's
		// context and falls back to the application context only when that is null.
		if (ApkInfoUtil.isQiyiHdPackage(QyContext.getAppContext())) {
			return "2_21_212";
		} else if (ApkInfoUtil.isQiyiPackage((null == context ? QyContext.getAppContext() : context))) {
			return "2_22_222";
		} else {
			return "202_22_222";
		}
	}

	public static String getEncodedSystemInfo() {
		String device = DeviceUtil2.getModelName();
		// URL-encodes the model name as UTF-8, so for example a space becomes "+". UTF-8 is always
		// available, so the catch is not expected to run; if it did, "" is returned after logging.
		try {
			return URLEncoder.encode(device, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			DebugLog.e("PingbackParameters", e);
		}
		return "";
	}

	public static String getUserId() {
		IPassportApiV2 iPassportApi = ModuleManager.getModule("passport", IPassportApiV2.class);
		if (iPassportApi == null) {
			return "";
		}
		String userId = iPassportApi.getUserId();
		return userId == null ? "" : userId;
	}
}
