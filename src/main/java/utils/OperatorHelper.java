/*
 * Maps the subscriber ID from PrivacyApi to a carrier by its prefix, either as a name or as a
 * numeric code, and decides whether BI statistics are on for that SIM. The decision runs in this
 * order: an empty ID enables BI, a matching prefix from the stored BI_AREA_CODES list enables it,
 * any ID starting "460" enables it, and any other ID disables it. getOperatorName and
 * getOperatorCode repeat the same prefix table, so the two must be changed together.
 */
package utils;

import android.content.Context;
import android.text.TextUtils;

import privacy2.PrivacyApi;

public class OperatorHelper {
	
	// 根据sim运营商判断是否打开bi统计
	public static boolean saveOperatorInfo(Context context) {
		// Nothing is stored here; the method only logs and returns the result of
		// isBiEnabledForOperator.
		BiLogger.logInfo(TAG, "获取ip地址");
		if (isBiEnabledForOperator(context)) {
			BiLogger.logInfo(TAG, "运营商信息保存成功");
			return true;
		}
		BiLogger.logInfo(TAG, "运营商信息保存失败");
		return false;
	}

	
	/**
	 * Returns "" when the ID is empty. A non-empty ID that matches no prefix gets the
	 * other-or-overseas label; for example, an ID starting "46011" gets the telecom name.
	 */
	public static String getOperatorName(Context context){
		String operator = "";
		
		String imsi = PrivacyApi.getSubscriberId(context);
		if (!TextUtils.isEmpty(imsi)) {
			if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
				// 中国联通
				BiLogger.logInfo(TAG, "getOperator from imsi, 中国联通");
				operator = "中国联通";
			} else if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
				// 中国移动
				BiLogger.logInfo(TAG, "getOperator from imsi, 中国移动");
				operator = "中国移动";
			} else if (imsi.startsWith("46003") || imsi.startsWith("46011") || imsi.startsWith("46005")) {
				// 中国电信
				BiLogger.logInfo(TAG, "getOperator from imsi, 中国电信");
				operator = "中国电信";
			} else {
				BiLogger.logInfo(TAG, "getOperator from imsi, 其他运营商或海外运营商");
				operator = "其他运营商或海外运营商";
			}
		}else {
			BiLogger.logInfo(TAG, "getOperator is empty");
		}
		return operator;
	}
	/**
	 * Codes are 1 for mobile, 2 for unicom, 3 for telecom, 4 for any other non-empty ID, and 0
	 * when the ID is empty.
	 */
	public static int getOperatorCode(Context context){
		int operatorCode = 0;

		String imsi = PrivacyApi.getSubscriberId(context);
		if (!TextUtils.isEmpty(imsi)) {
			if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
				// 中国联通
				BiLogger.logInfo(TAG, "getOperator from imsi, 中国联通");
				operatorCode = 2;
			} else if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
				// 中国移动
				BiLogger.logInfo(TAG, "getOperator from imsi, 中国移动");
				operatorCode = 1;
			} else if (imsi.startsWith("46003") || imsi.startsWith("46011") || imsi.startsWith("46005")) {
				// 中国电信
				BiLogger.logInfo(TAG, "getOperator from imsi, 中国电信");
				operatorCode = 3;
			} else {
				BiLogger.logInfo(TAG, "getOperator from imsi, 其他运营商或海外运营商");
				operatorCode = 4;
			}
		}else {
			BiLogger.logInfo(TAG, "getOperator is empty");
		}
		return operatorCode;

	}

	/**
	 * As a compile-time constant, TAG is ready before any method runs, even though it is declared
	 * after them.
	 */
	private static final String TAG = "tv.pps.bi.IPHelper";
	private static boolean isBiEnabledForOperator(Context context) {
		String simoperator = PrivacyApi.getSubscriberId(context);
		if (TextUtils.isEmpty(simoperator)) {
			BiLogger.logDebug(TAG, "operator empty, enable bi");
			return true;
		}
		BiLogger.logObject(TAG, "operator:" + simoperator);
		// 查看bi开关列表，根据sim运营商判断是否可以打开bi统计
		String[] codes = PreferenceStore.getInstance(context).getString("BI_AREA_CODES", "").split(",");
		if (codes != null && codes.length > 0) {
			for (String code : codes) {
				// Entries shorter than three characters are ignored, so a short entry such as "46"
				// cannot enable every ID.
				if (!TextUtils.isEmpty(code) && code.length() >= 3) {
					if (simoperator.startsWith(code)) {
						BiLogger.logDebug(TAG, "simoperator is in the list, simoperator=" + simoperator + ", code=" + code);
						return true;
					}

				}
			}
		}
		//中国移动  46000  46002   46007  
		//中国联通  46001   46006   46009
		//中国电信  46003  46005   46011
		// 国内运营商默认打开bi
		if (simoperator.startsWith("460")) {
			return true;
		}
		// Reached only by a non-empty ID that is neither in the list nor starts with "460".
		return false;
	}
}
