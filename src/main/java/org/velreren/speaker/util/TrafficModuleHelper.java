/*
 * Reads the stored traffic fake id and operator name from shared preferences under the app
 * context, and logs each value.
 */
package org.velreren.speaker.util;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 *  获取自定义免流id
 */
public class TrafficModuleHelper {

	private static final String TAG = "ClientTrafficModuleHelper_SettingFlow";

	//存储Fakeid字段字符串
	private static final String SP_TRAFFIC_FAKEID_STR = "SP_TRAFFIC_FAKEID_STR";

	//存储Operator字段字符串
	private static final String SP_TRAFFIC_OPERATOR_STR = "SP_TRAFFIC_OPERATOR_STR";

	public static String getTrafficFakeId() {
		String fakeId = "";
		try { fakeId = SharedPreferencesFactory.get(QyContext.getAppContext(), SP_TRAFFIC_FAKEID_STR, ""); }
		catch (Exception e) { ExceptionUtils.printStackTrace(e); }
		DebugLog.log(TAG, "getFakeId#: ", fakeId);
		return fakeId;
	}
	
	public static String getTrafficOperator() {
		String operatorName = "null";
		// The operator defaults to the text "null", not a null reference, both when the key is
		// absent and when reading throws; the fake id defaults to an empty string instead.
		try { operatorName = SharedPreferencesFactory.get(QyContext.getAppContext(), SP_TRAFFIC_OPERATOR_STR, "null"); }
		catch (Exception e) { ExceptionUtils.printStackTrace(e); }
		DebugLog.log(TAG, "getOperator#: ", operatorName);
		return operatorName;
	}
	
}
