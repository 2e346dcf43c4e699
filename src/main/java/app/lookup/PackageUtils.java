/*
 * Reads package metadata through PrivacyApi.getPackageInfo and memoizes this app's install time,
 * update time, versionCode and versionName in one static PackageInfoCache. Each cached getter
 * checks the cache first, treating 0 or an empty string as a miss, then queries and stores the
 * result. Other packages are queried on every call. It also derives a colon-separated uppercase
 * SHA-1 fingerprint from a package's first signature.
 */
package app.lookup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import privacy2.PrivacyApi;

/**
 * 安装包相关的工具方法，缓存自身包的安装时间、更新时间、VersionCode和VersionName
 */
public final class PackageUtils {

	/**
	 * One instance is shared by every caller for the life of the process; its values are never
	 * cleared.
	 */
	private static PackageInfoCache cache = new PackageInfoCache();

	/**
	 * Null or empty input gives an empty string, so a failed hash yields "" rather than null.
	 */
	private static String toHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		}

		int length = bytes.length;
		if (length <= 0) {
			return "";
		}

		final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		char[] str = new char[bytes.length * 2];

		int k = 0;
		for (byte b : bytes) {
			// Shifting a signed byte sign-extends it, so the mask keeps only the high nibble. For
			// example, 0xAB (-85) >> 4 is -6, and -6 & 0xF is 10, giving 'A', then 'B' for the low
			// nibble.
			str[k++] = hexDigits[b >> 4 & 0xF];
			str[k++] = hexDigits[b & 0xF];
		}
		return new String(str);
	}

	/**
	 * Returns null for empty input or when the digest algorithm is unavailable; toHex turns that
	 * null into "".
	 */
	private static byte[] sha1(byte[] data) {
		if (data == null || data.length <= 0) {
			return null;
		}

		try {
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			digest.update(data);
			byte[] messageDigest = digest.digest();
			return messageDigest;
		} catch (NoSuchAlgorithmException e) {
			//ignore
		}
		return null;
	}

	private static String sha1Hex(byte[] data) {
		return toHex(sha1(data));
	}

	/**
	 * 获取未安装的APK文件的包信息
	 *
	 * @param context 上下文
	 * @param file 文件
	 * @return PackageInfo
	 */
	public static PackageInfo getArchiveInfo(Context context, File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		// GET_META_DATA makes the returned info carry the APK's metaData; the PackageManager
		// returns null if the file cannot be parsed.
		return context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_META_DATA);
	}

	/**
	 * 判断应用第一次安装的时间
	 *
	 * @param context 上下文
	 * @return 初次安装时间
	 */
	public static long getFirstInstallTime(Context context) {
		// A cached 0 counts as a miss, so the package is queried on each call until a non-zero
		// time has been stored.
		long firstInstallTime = cache.getFirstInstallTime();

		if (firstInstallTime != 0) {
			return firstInstallTime;
		}

		PackageInfo packageInfo = PrivacyApi.getPackageInfo(context, context.getPackageName(), 0);
		if (packageInfo != null) {
			cache.setFirstInstallTime(packageInfo.firstInstallTime);
			return packageInfo.firstInstallTime;
		}
		// -1 signals that the package info could not be read, which is distinct from the cache's
		// 0.
		return -1;
	}

	/**
	 * 获取指定包的签名数组
	 *
	 * @param packageName 包名
	 * @return 签名数组
	 */
	public static Signature[] getSignatures(String packageName) {
		// Blank covers null, empty and all-whitespace names.
		if (isBlank(packageName)) {
			return null;
		}

		PackageInfo info = PrivacyApi.getPackageInfo(AppContext.getApplication(), packageName, PackageManager.GET_SIGNATURES);
		if(info != null){
			return info.signatures;
		}else{
			return null;
		}
	}

	public static String getSignatureFingerprint(String packageName) {
		if (isBlank(packageName)) {
			return "";
		}

		Signature[] sigs = getSignatures(packageName);
		if (sigs == null || sigs.length <= 0) {
			return "";
		}

		// Only the first signature is fingerprinted.
		String fp = sha1Hex(sigs[0].toByteArray());
		// Inserts a colon before each hex pair that follows another pair. For example, "AB12CD"
		// becomes "AB:12:CD": at index 2 the lookbehind sees "AB" and matches "12", and at index 4
		// it sees "12" and matches "CD".
		fp = fp.replaceAll("(?<=[0-9A-F]{2})[0-9A-F]{2}", ":$0");
		return fp;
	}

	/**
	 * 判断应用最后更新时间
	 *
	 * @param context 上下文
	 * @return 最后更新时间
	 */
	public static long getLastUpdateTime(Context context) {
		long lastUpdateTime = cache.getLastUpdateTime();

		if (lastUpdateTime != 0) {
			return lastUpdateTime;
		}

		PackageInfo packageInfo = PrivacyApi.getPackageInfo(context, context.getPackageName(), 0);
		if (packageInfo != null) {
			cache.setLastUpdateTime(packageInfo.lastUpdateTime);
			return packageInfo.lastUpdateTime;
		}
		return -1;
	}

	/**
	 * 获取指定包的VersionCode（缓存自身包的versionCode）
	 *
	 * @param context     上下文
	 * @param packageName 包名
	 * @return VersionCode
	 */
	public static int getVersionCode(Context context, String packageName) {
		// Returns 0 when the package is not installed or cannot be read; only this app's own code
		// is cached.
		int versionCode = 0;
		// 获取自身的VersionCode时，使用缓存
		if (isSelfPackage(context, packageName)) {
			versionCode = cache.getVersionCode();
			if (versionCode != 0) return versionCode;
		}

		// 更新缓存值，及返回值
		PackageInfo packageInfo = PrivacyApi.getPackageInfo(context, packageName, 0);
		if (packageInfo != null) {
			if (isSelfPackage(context, packageName)) {
				cache.setVersionCode(packageInfo.versionCode);
			}
			versionCode = packageInfo.versionCode;
		}
		return versionCode;
	}

	/**
	 * 获取指定包的VersionName(缓存自身包的versionName)
	 *
	 * @param context     上下文
	 * @param packageName 包名
	 * @return VersionName
	 */
	public static String getVersionName(Context context, String packageName) {
		// Returns "" when the package is not found, but may return null if the package reports no
		// versionName. A null or empty name is not cached.
		String versionName = "";
		// 获取自身的VersionName时，使用缓存
		if (isSelfPackage(context, packageName)) {
			String cachedName = cache.getVersionName();
			if (!TextUtils.isEmpty(cachedName)) return cachedName;
		}

		// 更新缓存值，及返回值
		PackageInfo packageInfo = PrivacyApi.getPackageInfo(context, packageName, 0);
		if (packageInfo != null) {
			if (isSelfPackage(context, packageName)) {
				cache.setVersionName(packageInfo.versionName);
			}
			versionName = packageInfo.versionName;
		}
		return versionName;
	}

	/**
	 * 获取自身VersionCode
	 *
	 * @param context 上下文
	 * @return VersionCode
	 */
	public static int getSelfVersionCode(Context context) {
		return getVersionCode(context, context.getPackageName());
	}

	/**
	 * 获取自身VersionName
	 *
	 * @param context 上下文
	 * @return VersionName
	 */
	public static String getSelfVersionName(Context context) {
		return getVersionName(context, context.getPackageName());
	}

	/**
	 * 指定的包名是否已经安装
	 *
	 * @param context     上下文
	 * @param packageName 包名
	 * @return 是否已安装
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo info = PrivacyApi.getPackageInfo(context, packageName, 0);
		return info != null;
	}

	/**
	 * 指定的是否是自身
	 *
	 * @param context     上下文
	 * @param packageName 包名
	 * @return 是否是自身
	 */
	public static boolean isSelfPackage(Context context, String packageName) {
		// A null context falls back to AppContext's Application, which requires AppContext.init to
		// have run.
		return TextUtils.equals((context == null ? AppContext.getApplication() : context).getPackageName(), packageName);
	}

	private static boolean isBlank(String text) {
		if (text == null) return true;
		int strLen = text.length();
		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Default field values (0 and null) mean "unknown", which the cached getters treat as a miss.
	 */
	private static class PackageInfoCache {

		private long firstInstallTime;
		private long lastUpdateTime;
		private int versionCode;
		private String versionName;

		public long getFirstInstallTime() {
			return firstInstallTime;
		}

		public long getLastUpdateTime() {
			return lastUpdateTime;
		}

		public int getVersionCode() {
			return versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		/**
		 * Each setter ignores 0 or empty values, so a missing value never overwrites a good one
		 * and the next call queries again.
		 */
		public void setFirstInstallTime(long firstInstallTime) {
			if (firstInstallTime != 0)
				this.firstInstallTime = firstInstallTime;
		}

		public void setLastUpdateTime(long lastUpdateTime) {
			if (lastUpdateTime != 0)
				this.lastUpdateTime = lastUpdateTime;
		}

		public void setVersionCode(int versionCode) {
			if (versionCode != 0)
				this.versionCode = versionCode;
		}

		public void setVersionName(String versionName) {
			if (!TextUtils.isEmpty(versionName))
				this.versionName = versionName;
		}
	}

}
