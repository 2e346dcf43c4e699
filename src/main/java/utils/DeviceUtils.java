/*
 * Collects device facts for reporting: storage and memory sizes in MB, locale codes, SDK level,
 * emulator signals, permission states, and uid and platform strings. The static storageFlag is
 * shared by checkStorageFlag, getTotalStorageMb and getStorageSize, so one positive check makes
 * later storage totals include the external volume. getUuid fills packageParts from a
 * package-specific core file, and readPlatform can only use that fallback after getUuid has run in
 * the same process; otherwise it returns the stored preference or "-".
 */
package utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.manifest.DeviceInfoItem;
import app.model.NameCount;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * *************************** 
 * @ClassName: DeviceUtils
 * @Description: 获取设备相关信息
 * *****************************
 */
public class DeviceUtils {
	/**
	 * Set by checkStorageFlag; while true, both storage totals add the external volume to the data
	 * partition without checking again.
	 */
	private static boolean storageFlag = false;
	/**
	 * getPermissions queries these names in this order, one result item per name.
	 */
	static String[] permissionNames = new String[]{"android.permission.BLUETOOTH", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA", "android.permission.GET_ACCOUNTS", "android.permission.READ_CALENDAR", "android.permission.READ_CONTACTS", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.WRITE_CALENDAR", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};

	/**
	 * Treats data and external totals within 1 MB of each other as one shared volume. For example,
	 * data 5120 and sdcard 5121 give a difference of 1, so the flag becomes true unless the
	 * download path contains "sdcard". A size of -1 clears the flag first, but the second test can
	 * still set it.
	 */
	public static boolean checkStorageFlag(long dataSize, long sdcardSize) {

		if (sdcardSize == -1) {
			storageFlag = false;
		}
		// DIRECTORY_DOWNLOADS is a bare relative name, so getAbsolutePath resolves it against the
		// process working directory, not external storage.
		File downDir = new File(android.os.Environment.DIRECTORY_DOWNLOADS);

		if (Math.abs(dataSize - sdcardSize) <= 1 && !downDir.getAbsolutePath().contains("sdcard")) {
			storageFlag = true;
		}
		return storageFlag;
	}

	/**
	 * A null context gives null. Types 0 and 1 return the first id alone; any other type returns
	 * the id and the serial twice, joined with hyphens.
	 */
	public static String buildDeviceId(Context context, int type) {
		if (null != context) {
			//判断权限
			permissions.PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE");

			String android_id = "null";
			if (TextUtils.isEmpty(android_id)) {
				android_id = "null";
			}

			String serial = "null";
			if (TextUtils.isEmpty(serial)) {
				serial = "null";
			}
			String composedId = android_id + "-" + serial + "-" + serial;
			return (type == 0 || type == 1) ? android_id : composedId;
		} else {
			return null;
		}
	}


	/**
	 * *************************** 
	 * @Title: getSdcardSize 
	 * @Description: 获取sdcard存储（MB）
	 * @param type 0：所有空间，1：剩余空间 
	 * @return 空间大小，sdcard不可用时返回 -1
	 * *****************************
	 */
	private static long getSdcardSize(int type) {
		// Returns -1 when storage is not mounted, the directory is null or StatFs cannot be built.
		// A type other than 0 or 1 leaves blocks at 0 and gives 0.
		if (isSdcardMounted()) {
			File base = Environment.getExternalStorageDirectory();
			if (base == null) {
				return -1;
			}

			StatFs statFs = null;
			try {
				statFs = new StatFs(base.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (statFs == null) {
				return -1;
			}
			long blockSize = statFs.getBlockSizeLong();
			long blocks = 0;
			if (type == 0) {
				blocks = statFs.getBlockCountLong();
			} else if (type == 1) {
				blocks = statFs.getAvailableBlocksLong();
			}
			// Integer division truncates, so 262144 blocks of 4096 bytes give 1073741824 bytes,
			// which is 1024 MB.
			long sdcardSize = blockSize * blocks;
			return sdcardSize / 1024 / 1024;
		}
		return -1;
	}

	/**
	 * *************************** 
	 * @Title: getDataSize 
	 * @Description: 获取data存储（MB）
	 * @param type 0：所有空间，1：剩余空间 
	 * @return 空间大小，出错时返回 -1
	 * *****************************
	 */
	private static long getDataSize(int type) {
		// Any StatFs failure returns -1. A type other than 0 or 1 counts zero blocks and returns
		// 0.
		File base = Environment.getDataDirectory();
		if (base == null) {
			return -1;
		}
		long dataSize;
		try {
			StatFs statFs = new StatFs(base.getPath());
			long blockSize = statFs.getBlockSizeLong();
			long blocks = 0;
			// 总空间
			if (type == 0) {
				blocks = statFs.getBlockCountLong();
			} else if (type == 1) {
				blocks = statFs.getAvailableBlocksLong();
			}
			dataSize = blockSize * blocks;
		} catch (Exception e) {
			return -1;
		}
		return dataSize / 1024 / 1024;
	}

	/**
	 * @Title: getMemorySize
	 * @Description: 获取内存（MB） type 0：所有内存；1：剩余内存
	 */
	public static long getMemorySize(Context context, int type) {

		// ActivityManager figures are used for types 0 and 1. Any other type falls through to the
		// file read below and ends with 0.
		ActivityManager.MemoryInfo info = getActivityMemoryInfo(context);
		if (info != null) {
			if (type == 0) {
				return info.totalMem / 1024 / 1024;
			} else if (type == 1) {
				return info.availMem / 1024 / 1024;
			}
		}
		// Slot 0 holds the type 0 total and slot 1 the type 1 value. A slot stays 0 whenever
		// parsing fails, so a failed read yields 0.
		int[] check = {0, 0};
		FileReader localFileReader = null;
		BufferedReader localBufferedReader = null;
		try {
			localFileReader = new FileReader("/proc/meminfo");
			localBufferedReader = new BufferedReader(localFileReader, 8192);
			// The first line splits on whitespace into label, kB count and unit. For example,
			// "MemTotal: 3844512 kB" gives 3844512 / 1024 = 3754 MB for type 0.
			String[] arrayOfString = localBufferedReader.readLine().split("\\s+");
			if (type == 0) {
				check[0] = (int) (Long.valueOf(arrayOfString[1]) / 1024);
			} else if (type == 1) {
				check[1] = (int) (Long.valueOf(arrayOfString[2]) / 1024);
			}
		} catch (Exception e) {
			Log.e("DeviceUtils", e.getMessage());
			e.printStackTrace();
		} finally {
			if (localBufferedReader != null) {
				try {
					localBufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (localFileReader != null) {
				try {
					localFileReader.close();
				} catch (IOException e) {
					Log.e("DeviceUtils", e.getMessage());
					e.printStackTrace();
				}
			}
		}
		if (type == 0) {
			return check[0];

		} else if (type == 1) {
			return check[1];
		}
		return 0;
	}

	/**
	 * @return ActivityManager.MemoryInfo 内存信息
	 * @Title: getActivityMemoryInfo
	 * @Description: 获取ActivityManager total avaliable内存
	 */

	private static ActivityManager.MemoryInfo getActivityMemoryInfo(Context context) {
		// Needs a non-null context. Fills a new MemoryInfo from the system service on every call.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info;
	}

	/**
	 * @return NameCount [name] 权限名称，[count] 权限状态，0 无权限，1有权限
	 * @Title: queryPermission
	 * @Description: 查询应用是否拥有某个系统权限
	 * @param: permission 权限名
	 */
	private static NameCount queryPermission(Context context, String permission) {
		// Any error is logged and swallowed. The object is still returned if it was built, with
		// count left at its initial value.
		NameCount nameCount = null;
		try {
			nameCount = new NameCount();
			nameCount.name = permission;

			// 通过权限名查看是否有该权限
			if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				Log.d("DeviceUtils", "has permissin-->" + permission);
				nameCount.count = 1;
			} else {
				Log.d("DeviceUtils", "without permissin-->" + permission);
				nameCount.count = 0;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("DeviceUtils", "scan permission error");
		}
		return nameCount;

	}

	/**
	 * Two fixed package names map straight to fixed platform labels. Any other package falls back
	 * to the stored or file-derived value.
	 */
	public static String getPlatform(Context context) {
		if ("tv.pps.mobile".equals(context.getPackageName())) {
			BiLogger.logInfo("DeviceUtils", "platform:liteapp_android");
			return "liteapp_android";
		} else if ("com.velreren.video".equals(context.getPackageName())) {
			BiLogger.logInfo("DeviceUtils", "platform:mainapp_android");
			return "mainapp_android";
		}
		return readPlatform(context);
	}


	/**
	 * Filled by getUuid. Element 0 carries the uid and element 1 the platform, each after its
	 * first colon, so "key:value" yields "value".
	 */
	private static String[] packageParts;

	private static String readPlatform(Context context) {
		PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
		String platform = preferenceStore.getString("BI_PLATFROM", "-");
		// "-" marks no stored value. Only then is the file part used, and it is saved so later
		// calls read the preference directly.
		if (platform.equals("-") && packageParts != null && packageParts[1].indexOf(":") != -1) {
			preferenceStore.saveString("BI_PLATFROM", packageParts[1].substring(packageParts[1].indexOf(":") + 1));
			return packageParts[1].substring(packageParts[1].indexOf(":") + 1);
		}
		return platform;
	}

	/**
	 * @return int
	 * @Title: sdkVersion
	 * @Description: 获取sdk版本
	 */
	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * 根据 build.prop 判断模拟器名称
	 */
	public static String getEmulatorName(Context context) {
		// Returns the label of the first marker found in build.prop. An empty or unreadable file,
		// or no matching marker, keeps the default label.
		String name = "未知";
		String build_prop = FileUtils.readFile("/system/build.prop");
		if (!StringUtils2.isEmpty(build_prop)) {
			if (build_prop.contains("microvirtd")) {
				name = "逍遥模拟器";
			} else if (build_prop.contains("genyd")) {
				name = "Genymotion模拟器";
			} else if (build_prop.contains("ttvmd")) {
				name = "天天模拟器";
			} else if (build_prop.contains("都是Droid4X")) {
				name = "海马玩模拟器";
			} else {
				name = "未知";
			}
		}
		return name;
	}

	/**
	 * 国家
	 */
	public static String getCountry2() {
		// Returns the default locale's region code, or an empty string when it has none.
		String country = "";
		if (StringUtils2.isEmpty(Locale.getDefault().getCountry())) {
			country = "";
		} else {
			country = Locale.getDefault().getCountry();
		}
		return country;
	}

	/**
	 * 语言
	 */
	public static String getLanguage2() {
		// Returns the default locale's language code, or an empty string when it has none.
		String language = "";
		if (StringUtils2.isEmpty(Locale.getDefault().getLanguage())) {
			language = "";
		} else {
			language = Locale.getDefault().getLanguage();
		}
		return language;
	}

	/**
	 * 可用存储空间 storageSize = dataSize + sdcardSize
	 */
	public static long getTotalStorageMb() {
		// Free space in MB. External free space is added only when the flag is already set or the
		// check on total sizes finds one shared volume; otherwise only data free space counts. For
		// example, 2000 + 1990 gives 3990. A -1 from either helper is added as is.
		long storageSize = 0;
		long dataSize = 0;
		long sdcardSize = 0;
		if (!storageFlag) {
			dataSize = getDataSize(0);
			sdcardSize = getSdcardSize(0);
			if (checkStorageFlag(dataSize, sdcardSize)) { //如果是模拟器
				storageSize = getDataSize(1) + getSdcardSize(1);
			} else {
				storageSize = getDataSize(1);
			}
		} else { //模拟器
			storageSize = getDataSize(1) + getSdcardSize(1);
		}
		return storageSize;
	}

	/**
	 * 存储空间 storageSize = dataSize + sdcardSize
	 */
	public static long getStorageSize() {
		// Same decision as getTotalStorageMb but on total sizes. Both totals are read before the
		// flag is tested, so the check reuses them.
		long storageSize = 0;
		long dataSize = 0;
		long sdcardSize = 0;
		dataSize = getDataSize(0);
		sdcardSize = getSdcardSize(0);
		if (storageFlag) { //模拟器
			storageSize = dataSize + sdcardSize;
		} else {
			if (checkStorageFlag(dataSize, sdcardSize)) { //如果是模拟器
				storageSize = dataSize + sdcardSize;
			} else {
				storageSize = dataSize;
			}
		}
		return storageSize;
	}

	/**
	 * 唯一标识uid
	 */
	public static String getUuid(Context context) {
		// Looks up the uid in order: the "uuid" key, then "BI_UUID", then part 0 of the core file.
		// "-" and empty count as missing. Only a file hit is saved back under "uuid", and that
		// path returns without logging. When all three fail, the result is whatever the last
		// lookup returned, which may be "" or "-".
		PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
		String uid = preferenceStore.getString("uuid", "");
		if (TextUtils.isEmpty(uid) || uid.equals("-")) {
			uid = preferenceStore.getString("BI_UUID", "");
		}
		if (TextUtils.isEmpty(uid) || uid.equals("-")) {
			try {
				// This call also sets packageParts, which readPlatform needs for its fallback.
				packageParts = FileUtils.readCoreFileParts(context.getPackageName());
				if (packageParts != null && packageParts[0].contains(":")) {
					preferenceStore.saveString("uuid", packageParts[0].substring(packageParts[0].indexOf(":") + 1));
					return packageParts[0].substring(packageParts[0].indexOf(":") + 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		BiLogger.logInfo("DeviceUtils", "uid:" + uid);
		return uid;
	}

	// 检测模拟器
	@SuppressLint("HardwareIds")
	public static boolean isEmulator(Context context) {
		// The build fields are tested in order and the first match decides. The network operator
		// name is read only when none of them matches.
		boolean result = false;
		if (Build.FINGERPRINT.startsWith("generic")) {
			result = true;
		} else if (Build.FINGERPRINT.toLowerCase().contains("vbox")) {
			result = true;
		} else if (Build.FINGERPRINT.toLowerCase().contains("test-keys")) {
			result = true;
		} else if (DeviceInfoHelper.getDeviceModel().contains("google_sdk")) {
			result = true;
		} else if (DeviceInfoHelper.getDeviceModel().contains("Emulator")) {
			result = true;
		} else if (Build.SERIAL.equalsIgnoreCase("unknown")) {
			result = true;
		} else if (Build.SERIAL.equalsIgnoreCase("android")) {
			result = true;
		} else if (DeviceInfoHelper.getDeviceModel().contains("Android SDK built for x86")) {
			result = true;
		} else if (Build.MANUFACTURER.contains("Genymotion")) {
			result = true;
		} else if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
			result = true;
		} else if ("google_sdk".equals(Build.PRODUCT)) {
			result = true;
		}
		if (!result) {
			// An operator name of "android", in any case, also counts as an emulator.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = tm.getNetworkOperatorName();
			if (operator.toLowerCase().equals("android")) {
				result = true;
			}
		}
		return result;
	}

	// 判断内存卡
	public static boolean isSdcardMounted() {
		// Only MEDIA_MOUNTED counts, so read-only or removed storage returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Builds one item per permission whose query returned an object, in permissionNames order. A
	 * granted flag of 1 is set only when count is exactly 1.
	 */
	public static ArrayList<DeviceInfoItem> getPermissions(Context context) {
		ArrayList<DeviceInfoItem> nameCounts = new ArrayList<>();
		for (String permissionName : permissionNames) {
			NameCount nameCount = DeviceUtils.queryPermission(context, permissionName);
			if (nameCount != null) {
				nameCounts.add(DeviceInfoItem.newBuilder().setName(nameCount.name).setGranted(nameCount.count == 1 ? 1 : 0).build());
			}
		}
		return nameCounts;
	}
}
