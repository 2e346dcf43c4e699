/*
 * Static location helpers. The getters read the last stored location fields from the "bi4sdk"
 * preferences, and the system location calls go through the SystemLocationManager singleton. The
 * provider checks answer false whenever PrivacyApi is not licensed, and isGpsOPen also depends on
 * the location permissions held. The jump methods open either the app-details settings page or the
 * system location-source settings, and log rather than throw when no activity can handle the
 * intent.
 */
package org.velreren.android.gps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import privacy2.PrivacyApi;

public class LocationHelper {

	private static final String TAG = "LocationHelper";

	/**
	 * Throws so the class is never instantiated, even from inside the class.
	 */
	private LocationHelper() {
		throw new IllegalStateException("Utility class");
	}


	/**
	 * 经纬度GPS经纬度分隔符
	 */
	public static final String GPS_SEPERATE = ",";
	/**
	 * GPS 关闭
	 */
	private static final int GPS_STATUS_CLOSE = 1;
	/**
	 * GPS 打开但未定位成功
	 */
	private static final int GPS_STATUS_OPEN_FAIL = 2;
	/**
	 * GPS 打开且定位成功过
	 */
	private static final int GPS_STATUS_OPEN_SUCCESS = 3;

	/**
	 * 获取上次定位的纬度
	 *@param context 上下文
	 *@return 返回纬度
	 */
	@Deprecated
	public static String getLatitude(Context context) {
		// Every getter reads one key from the "bi4sdk" preference file and falls back to an empty
		// string when the key is absent.
		return SharedPreferencesFactory.get(context, "BI_LOCATION_LATI", "", "bi4sdk");
	}
	/**
	 * 获取上次定位的经度
	 *@param context 上下文
	 *@return 返回经度
	 */
	@Deprecated
	public static String getLongtitude(Context context) {
		return SharedPreferencesFactory.get(context, "BI_LOCATION_LONGTI", "", "bi4sdk");
	}

	/**
	 * 获取上次定位的省份
	 *@param context 上下文
	 *@return 返回省份
	 */
	@Deprecated
	public static String getProvince(Context context) {
		return SharedPreferencesFactory.get(context, "BI_LOCATION_PROVINCE", "", "bi4sdk");
	}

	/**
	 * 获取上次定位的时间
	 *@param context 上下文
	 *@return 返回定位时间戳
	 */
	public static long getUpdateTime(Context context) {
		// The default of 0L lets callers treat 0 as "no location time stored".
		return SharedPreferencesFactory.get(context, "BI_LOCATION_TIMESTAMP", 0L, "bi4sdk");
	}

	/**
	 * 获取上次系统定位国家
	 *@param context 上下文
	 *@return 返回系统定位国家
	 */
	@Deprecated
	public static String getCountry(Context context) {
		return SharedPreferencesFactory.get(context, "LOCATION_COUNTRY", "", "bi4sdk");
	}

	/**
	 * 获取上次系统定位国家代码
	 *@param context 上下文
	 *@return 返回系统定位国家代码
	 */
	@Deprecated
	public static String getCountryCode(Context context) {
		return SharedPreferencesFactory.get(context, "LOCATION_COUNTRY_CODE", "", "bi4sdk");
	}

	/**
	 * 获取上次定位的区或县
	 *@param context 上下文
	 *@return 返回区
	 */
	@Deprecated
	public static String getDistrict(Context context) {
		return SharedPreferencesFactory.get(context, "LOCATION_DISTRICT", "", "bi4sdk");
	}

	/**
	 * 获取上次定位的地址（读取的是区或县）
	 *@param context 上下文
	 *@return 返回区
	 */
	@Deprecated
	public static String getAddress(Context context) {
		// Reads the same LOCATION_DISTRICT key as getDistrict, so both methods return the same
		// value.
		return SharedPreferencesFactory.get(context, "LOCATION_DISTRICT", "", "bi4sdk");
	}

	/**
	 * 获取上次系统定位高度
	 *@param context 上下文
	 *@return 返回系统定位高度
	 */
	@Deprecated
	public static String getAltitude(Context context) {
		return SharedPreferencesFactory.get(context, "LOCATION_ALTITUDE", "", "bi4sdk");
	}

	/**
	 * 获取上次系统定位城市
	 *@param context 上下文
	 *@return 返回系统定位城市
	 */
	@Deprecated
	public static String getCity(Context context) {
		return SharedPreferencesFactory.get(context, "LOCATION_CITY", "", "bi4sdk");
	}

	/**
	 * 获取上次系统定位城市代码
	 *@param context 上下文
	 *@return 返回系统定位城市代码
	 */
	@Deprecated
	public static String getCityCode(Context context) {
		return SharedPreferencesFactory.get(context, "LOCATION_CITY_CODE", "", "bi4sdk");
	}

	/**
	 *  获取上次系统定位街道
	 *@param context 上下文
	 *@return 返回系统定位街道
	 */
	@Deprecated
	public static String getStreet(Context context) {
		return SharedPreferencesFactory.get(context, "LOCATION_STREET", "", "bi4sdk");
	}

	/**
	 * 获取上次系统定位街道号码
	 *@param context 上下文
	 *@return 返回系统定位街道号码
	 */
	@Deprecated
	public static String getStreetNumber(Context context) {
		return SharedPreferencesFactory.get(context, "LOCATION_STREET_NUMBER", "", "bi4sdk");
	}

	/**
	 * 获取上次系统定位速度
	 *@param context 上下文
	 *@return 返回系统定位速度
	 */
	@Deprecated
	public static String getSpeed(Context context) {
		return SharedPreferencesFactory.get(context, "LOCATION_SPEED", "", "bi4sdk");
	}

	/**
	 * 初始化系统定位服务，单例方式
	 *@param context 上下文
	 */
	@Deprecated
	public static void initSystemLocation(Context context) {
		// Initializes the shared manager, then logs the caller's stack when debug logging is on.
		SystemLocationManager.getInstance().init(context);
		printStackAtDebug("initSystemLocation");
	}

	/**
	 * 获取系统定位服务的地址，精度，纬度.
	 *@param context 上下文
	 *@return 返回系统定位所有信息数组
	 */
	@Deprecated
	public static String[] getSystemLocation(Context context) {
		return SystemLocationManager.getInstance().getLocation(context);
	}

	@Deprecated
	public static String[] getSystemLocation(Context context, String address) {
		// Overload that passes an address string through to the manager's getLocation.
		return SystemLocationManager.getInstance().getLocation(context, address);
	}

	/**
	 * 停止系统定位服务.
	 */
	@Deprecated
	public static void destroySystemLocation() {
		// Stops the same singleton that initSystemLocation started.
		SystemLocationManager locator = SystemLocationManager.getInstance();
		locator.destroy();
		printStackAtDebug("destroySystemLocation");
	}

	/**
	 * 判断GPS位置和系统是否打开
	 *
	 * @param context
	 * @param gpsLocation
	 *            GPS获取的经纬度
	 *
	 *@return GPS_STATUS_CLOSE: GPS 关闭;
	 *GPS_STATUS_OPEN_FAIL: GPS 打开但未定位成功;
	 *GPS_STATUS_OPEN_SUCCESS: GPS 打开且定位成功.
	 */
	public static int getGpsState(Context context, String gpsLocation) {

		// Worked cases: provider closed gives 1 whatever the string; open with "" or "0.0,0.0"
		// gives 2; open with "39.9,116.4" gives 3.
		if (isGpsOPen(context)) {
			if (TextUtils.isEmpty(gpsLocation) || "0.0,0.0".equals(gpsLocation)) {
				return GPS_STATUS_OPEN_FAIL;
			} else {
				return GPS_STATUS_OPEN_SUCCESS;
			}
		} else {
			return GPS_STATUS_CLOSE;
		}
	}

	protected static boolean hasSelfPermission(Context context, String permission) {
		boolean flag = false;
		// A null context or permission name yields false without a check.
		if (null != context && null != permission) {
			// Starts at -1 so a RuntimeException from checkPermission leaves a value that is not
			// PERMISSION_GRANTED, and the result is false.
			int permissionCheck = -1;
			try {
				permissionCheck = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
			} catch (RuntimeException e) {
				ExceptionUtils.printStackTrace(e);
			}
			flag = PackageManager.PERMISSION_GRANTED == permissionCheck;
		}
		return flag;
	}

	@SuppressLint("WrongConstant")
	public static boolean isGPSOpenOnly(Context context) {
		if (context != null) {
			// The licensing check comes before any LocationManager access, and an unlicensed state
			// reports false.
			if (!PrivacyApi.isLicensed()) {
				DebugLog.e(TAG, "isGPSOpenOnly#NOT Licensed");
				return false;
			}
			// "location" is the value of Context.LOCATION_SERVICE; the literal is why the lint
			// warning is suppressed.
			LocationManager lm = (LocationManager) context .getSystemService("location");
			if (lm != null) {
				// Checks only whether the provider is enabled, with no permission check, unlike
				// isGpsOPen.
				return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
		}
		return false;
	}

	@SuppressLint("WrongConstant")
	public static boolean isAGPSOpen(Context context) {
		if (context != null) {
			if (!PrivacyApi.isLicensed()) {
				DebugLog.e(TAG, "isAGPSOpen#NOT Licensed");
				return false;
			}
			LocationManager lm = (LocationManager) context.getSystemService("location");
			if (lm != null) {
				// Same check as isGPSOpenOnly, applied to the network provider.
				return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}
		}
		return false;

	}

	/**
	 * 判断 gps，agps 是否打开
	 * 原则为 有权限且相应的location-provider开启 则认为该location启用
	 * @param context
	 * @return
	 */
	@SuppressLint("WrongConstant")
	public static boolean isGpsOPen(Context context) {
	if (!PrivacyApi.isLicensed()) {
		DebugLog.e(TAG, "isGpsOPen#NOT Licensed");
		return false;
	}

	LocationManager lm = (LocationManager) context.getSystemService("location");
	
	// The permissions held decide which providers are queried below.
	boolean fine = hasSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION");
	boolean coarse = hasSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION");

	//gps定位
	boolean gps=false;
	//agps网络定位
	boolean network =false;

	// isProviderEnabled 可能抛出 NullPointerException
	if (lm != null) {
		// With fine permission both providers count; with coarse only the network provider counts.
		// For example, coarse only with GPS enabled and network disabled returns false.
		if (fine) {
			try {
				// If this call throws, network stays false.
				gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			} catch (NullPointerException e) {
				ExceptionUtils.printStackTrace(e);
			}
		} else if (coarse) {
			try {
				network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (NullPointerException e) {
				ExceptionUtils.printStackTrace(e);
			}
		} else {
			gps = false;
			network = false;
		}
	}

	// Either enabled provider is enough.
	if (gps || network) {
		return true;
	} else {
		return false;
	}
}

	public static void jumpToAppGpsSetting(Context context) {

		// A null context is a silent no-op; otherwise the app's own package is used.
		if ( context == null ) { return; }

		jumpToCustomAppGpsSetting( context, context.getPackageName());
	}

	public static void jumpToCustomAppGpsSetting(Context con, String pkgName) {

		if ( con == null || TextUtils.isEmpty(pkgName) ) { return; }

		// Opens this package's app-details settings screen through a "package:<name>" URI.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.parse("package:" + pkgName);
		intent.setData(uri);
		try {
			// A missing settings activity is logged, not thrown.
			con.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ExceptionUtils.printStackTrace(e);
		}
	}

	public static void jumpToAppGpsSettingForResult(Activity act, int requestCode) {

		if ( act == null ) { return; }

		// Uses the activity's own package, and the result comes back to that activity with
		// requestCode.
		jumpToCustomAppGpsSettingForResult(act, act.getPackageName(), requestCode);
	}

	public static void jumpToCustomAppGpsSettingForResult(Activity act, String pkgName, int requestCode) {

		if ( act == null || TextUtils.isEmpty(pkgName) ) { return; }

		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.parse("package:" + pkgName);
		intent.setData(uri);
		try {
			act.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			ExceptionUtils.printStackTrace(e);
		}
	}

	public static void jumpToSystemGpsSetting(Context con) {

		if ( con == null ) { return; }

		// Opens the system-wide location-source settings, not a per-app page.
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		try {
			con.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ExceptionUtils.printStackTrace(e);
		}
	}

	public static void jumpToSystemGpsSettingForResult(Activity act, int requestCode) {

		if ( act == null ) { return; }

		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		try {
			act.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			ExceptionUtils.printStackTrace(e);
		}
	}

	/**
	 * 是否拥有精确或粗略定位权限
	 * @param context
	 * @return
	 */
	public static boolean hasLocationPermission(Context context) {
		boolean result = false;
		// A null context or a null application context returns false.
		if ( context == null || context.getApplicationContext() == null ) { return result; }

		// The checks run against the application context; either permission alone is enough.
		boolean fine = hasSelfPermission(context.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION");
		boolean coarse = hasSelfPermission( context.getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION");

		result = fine || coarse;

		return result;
	}

	public static void printStackAtDebug( String  method){
		if ( DebugLog.isDebug() ){
			// Creates an Exception only to capture the current stack, and only when debug logging
			// is on.
			DebugLog.i(TAG,"printStackAtDebug >> ", method," ", Log.getStackTraceString(new Exception()));
		}
	}

}
