/*
 * Builds the flat key-to-string parameter map for a device and storage report. The map holds fixed
 * product fields, the user and device ids, cached HEIF support, wide color gamut flags, storage
 * totals and paths, memory, OS, CPU and app version, big-file data, and per-item storage fields.
 * buildParameters is the entry point; nearly every value goes through setParameter, and the
 * storage array and big-file object go through the private helpers. Most failures are caught and
 * logged in separate blocks, so a partial map is returned rather than none.
 */
package org.velreren.speaker.storage;

import android.content.Context;
import android.os.Build;

import com.velreren.baselib.utils.StringUtils2;

import app.datetime.DeviceCapability;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.speaker.storage.item.ExternalStorageItem;
import org.velreren.speaker.storage.item.InternalStorageItem;
import org.velreren.speaker.storage.util.CPUUtils;
import org.velreren.speaker.storage.util.CommonUtils;
import org.velreren.speaker.storage.util.DeviceUtil;
import org.velreren.speaker.storage.util.JsonUtil;
import org.velreren.speaker.storage.util.SpHelper;

import user.UserManager;

public class StorageCollectorPingback {
	public static final String URL = "http://pingback.example/qos";

	private static final String PRODUCT = "p1";
	private static final String PLATFORM_ONE = "pf";
	private static final String PLATFORM_TWO = "p";
	private static final String DEVICE_ID = "diy_device_id";
	private static final String PASSPORT_UID = "diy_ps_uid";

	private static final String STORAGE_PHONE = "diy_st_p";
	private static final String STORAGE_PHONE_PATH = "diy_st_p";
	private static final String STORAGE_PHONE_FREE = "diy_st_p";

	private static final String STORAGE_SDCARD = "st_s";
	private static final String STORAGE_SDCARD_FREE = "st_sf";
	private static final String STORAGE_SDCARD_PATH = "st_sp";
	private static final String TOTAL_MEM = "diy_total_mem";
	private static final String OS_VERSION = "osv";
	private static final String BRAND_PHONE = "diy_brand_phone";
	private static final String UA_PHONE = "diy_ua_phone";
	private static final String CPUNUM = "diy_cpunum";
	private static final String CPU_HZ = "diy_cpu_hz";
	private static final String CPU_MAX_HZ = "diy_cpu_maxhz";
	private static final String VERSION_NAME = "diy_lib";
	private static final String SDK_VERSION = "diy_sdk_version";
	private static final String LIB_02 = "lib_02";
    private static final String LIB_01 = "diy_lib_01";
	private static final String QIYI_S = "diy_qiyi_s"; // 应用大小
	private static final String SD_CACHE_ANDROID = "diy_sd_c_and";
	private static final String SD_CACHE_ANDROID_DATA = "diy_sd_c_and_d";
	private static final String SD_CACHE_ANDROID_DATA_COM_QIYI_VIDEO = "diy_sd_c_a_d_qy";
	// 支持heif图片格式的key（0 = 未检测）
	private static final String SUPPORT_HEIF_KEY = "support_heif";


	/**
	 * The four JSON objects are read by key: storageInfo needs "storage" and "iqiyi",
	 * iqiyiStorageInfo needs "iqiyi", and bigFileInfo needs "bigFileArray". The result keeps
	 * HashMap order, so the query string built from it has no fixed key order.
	 */
	public static Map<String, String> buildParameters(Context context,
			JSONObject storageInfo, JSONObject iqiyiStorageInfo, JSONObject bigFileInfo) {

		Map<String, String> map = new HashMap<String, String>();
		map.put(SDK_VERSION, "" + Build.VERSION.SDK_INT);
		map.put(PRODUCT, "2_22_335");
		map.put("t", "9");
		map.put("ct", "storeinfo");

		/**
		 * 当前登录用户uid
		 */
		try {
			String uid = UserManager.getUserId();
			// A null uid still produces the key with an empty value, so the key is present either
			// way.
			if (uid != null) {
				map.put(PASSPORT_UID, URLEncoder.encode(uid, "UTF-8"));
				setParameter(map,PASSPORT_UID, URLEncoder.encode(uid, "UTF-8"));
			} else {
				map.put(PASSPORT_UID, "");
			}
		} catch (Exception e) {
			DebugLog.e("StorageCollectorPingback", e.getMessage());
		}

		try {
			setParameter(map,DEVICE_ID, QyContext.getQiyiId(context));
			setParameter(map,"qyidv2", QyContext.getQiyiIdV2(context));
		} catch (Exception e) {
			ExceptionUtils.printStackTrace(e);
		}


		// 支持HEIF图片格式
		int supportHeif = SpHelper.getInstance(context)
				.getIntValue(SUPPORT_HEIF_KEY, 0);
		// The detection result is written back to preferences, so later reports reuse it; only a
		// result of 0 makes the next call detect again.
		if (supportHeif == 0) {
			supportHeif = DeviceCapability.getHeifSupport(context);
			SpHelper.getInstance(context).putIntValue(SUPPORT_HEIF_KEY,
					supportHeif);
		}
		setParameter(map,"diy_sd_c_app", "" + supportHeif);
		setParameter(map,"diy_sd_c_app_d", "" + DeviceCapability.getHeifDecodeState());
		setParameter(map,"diy_sd_c_ap_d_w", "" + DeviceCapability.getHeifDecodeWidth());

		int screenWideColorGamut = 0, isWideColorGamut = 0;
		try {
			// isScreenWideColorGamut exists only from API 26, so older devices report 0 without
			// calling it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				screenWideColorGamut = context.getResources().getConfiguration().isScreenWideColorGamut() ? 1 : 0;
			} else {
				screenWideColorGamut = 0;
			}
			isWideColorGamut = CommonUtils.isWideColorGamut(context) ? 1 : 0;
		} catch (Throwable e) {
			DebugLog.e("StorageCollectorPingback", e.getMessage());
			// 2 is a third state separate from the 1/0 flags and marks that the check threw.
			screenWideColorGamut = 2;
			isWideColorGamut = 2;
		}
		DebugLog.d("widecolor", "screenWideColorGamut: " + screenWideColorGamut + "; isWideColorGamut: " + isWideColorGamut);
		setParameter(map,"diy_sd_c_web", "" + isWideColorGamut);
		setParameter(map,"diy_sd_c_emoti", "" + screenWideColorGamut);
		setParameter(map,"diy_c_app_stc", CommonUtils.getDualWifi(context));
		try {
			setTotalStorageParameter(storageInfo.getJSONArray("storage"), map);
			setParameter(map,TOTAL_MEM, "" + DeviceUtil.getTotalMemory(context));

			setParameter(map,OS_VERSION, URLEncoder.encode(DeviceUtil.getOSVersionInfo(), "UTF-8"));
			setParameter(map,BRAND_PHONE, URLEncoder.encode(DeviceUtil.getDeviceName(), "UTF-8"));

			setParameter(map,UA_PHONE, URLEncoder.encode(DeviceUtil.getMobileModel(), "UTF-8"));
			setParameter(map,CPUNUM, "" + CPUUtils.getNumCores());
			setParameter(map,CPU_HZ, "" + CPUUtils.getCurCpuFreq());
			setParameter(map,CPU_MAX_HZ, "" + CPUUtils.getMaxCpuFreq());
			setParameter(map,VERSION_NAME, CommonUtils.getAppVersionName(context));
			JSONObject in = storageInfo.getJSONObject("iqiyi");
			long inTotal = StringUtils2.toLong(in.getString("totalSize"),
					0);
			JSONObject ex = iqiyiStorageInfo.getJSONObject("iqiyi");
			long exTotal = StringUtils2.toLong(ex.getString("totalSize"),
					0);
			// Each totalSize that fails to parse counts as 0, so "100" and "abc" give "100".
			map.put(QIYI_S, "" + (inTotal + exTotal));

			setBigFileParameter(map, bigFileInfo);

			// 单独写tf卡
			ExternalStorageItem.buildSDParameter(map, ex);

			// 单独写手机内存
			InternalStorageItem.buildParameter(map, in);

			// 写入是否被VIP用户安装内容
			try {
				map.put(LIB_01,SpHelper.getInstance(context).getIsVIP()?"1": "0");
			} catch (Exception e) {
				ExceptionUtils.printStackTrace(e);
			}

		} catch (Exception e) {
			DebugLog.e("StorageCollectorPingback", e.getMessage());
		}

		return map;
	}

	/**
	 * getJSONArray runs first, so a missing "bigFileArray" sets none of the three keys. A null
	 * bigFileInfo throws NullPointerException, which this catch does not handle. It then reaches
	 * the outer catch in buildParameters and skips the item parameters and LIB_01.
	 */
	private static void setBigFileParameter(Map<String, String> map, JSONObject bigFileInfo) {
		try{
			JSONArray bigFileArray = bigFileInfo.getJSONArray("bigFileArray");
			String qiyiBigFileSize = JsonUtil.readString(bigFileInfo, "totalsize");
			String androidBigFileSize = JsonUtil.readString(bigFileInfo, "bigfilesize");
			setParameter(map,SD_CACHE_ANDROID, bigFileArray.toString());
			setParameter(map,SD_CACHE_ANDROID_DATA, androidBigFileSize);
			setParameter(map,SD_CACHE_ANDROID_DATA_COM_QIYI_VIDEO, qiyiBigFileSize);
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Any value that StringUtils2.isEmpty reports as empty, such as a null id, is stored as "" so
	 * the key still appears in the report.
	 */
	private static void setParameter(Map<String, String> map, String key, String value) {
		try {
			map.put(key, StringUtils2.isEmpty(value) ? "" : value);
		} catch (Exception e) {
			ExceptionUtils.printStackTrace(e);
		}
	}

	private static void setTotalStorageParameter(JSONArray storageJson,
			Map<String, String> map) {
		StringBuilder inPath = new StringBuilder();
		StringBuilder exPath = new StringBuilder();
		try {
			// With exactly one entry, the raw strings are passed through without float parsing,
			// and no sdcard keys are written.
			if (storageJson.length() == 1) {
				JSONObject obj = storageJson.getJSONObject(0);
				String inTotalSize = obj.optString("totalSize");
				String inAvailSize = obj.optString("availSize");
				setParameter(map,STORAGE_PHONE, inTotalSize);
				setParameter(map,STORAGE_PHONE_FREE, inAvailSize);
				setParameter(map,STORAGE_PHONE_PATH, obj.optString("path"));
				return;
			}
			float inTotalSize = 0;
			float inAvailSize = 0;
			float exTotalSize = 0;
			float exAvailSize = 0;
			for (int i = 0; i < storageJson.length(); i++) {
				JSONObject obj = storageJson.getJSONObject(i);
				String path = obj.optString("path");
				// A path containing "sdcard" or starting with "/mnt" counts as external. For
				// example, "/mnt/media_rw/X" is external and "/storage/emulated/0" is internal.
				if (path.contains("sdcard") || path.startsWith("/mnt")) {
					exTotalSize += StringUtils2.toFloat(
							obj.optString("totalSize"),
							0);
					exAvailSize += StringUtils2.toFloat(
							obj.optString("availSize"),
							0);
					// The check happens before appending, so the joined paths can pass 80
					// characters by up to one path. The paths are concatenated with no separator.
					if (exPath.toString().length() < 80)
						exPath.append(obj.optString("path"));
				} else {
					inTotalSize += StringUtils2.toFloat(
							obj.optString("totalSize"),
							0);
					inAvailSize += StringUtils2.toFloat(
							obj.optString("availSize"),
							0);
					if (inPath.toString().length() < 80)
						inPath.append(obj.optString("path"));
				}
			}

			// Float concatenation switches to exponent form for large sums, so 12000000000f
			// becomes "1.2E10".
			setParameter(map,STORAGE_PHONE, "" + inTotalSize);
			setParameter(map,STORAGE_PHONE_FREE, "" + inAvailSize);
			setParameter(map,STORAGE_PHONE_PATH, inPath.toString());

			setParameter(map,STORAGE_SDCARD, "" + exTotalSize);
			setParameter(map,STORAGE_SDCARD_FREE, "" + exAvailSize);
			setParameter(map,STORAGE_SDCARD_PATH, "" + exPath);
		} catch (JSONException e) {
			ExceptionUtils.printStackTrace(e);
		}
	}

}
