/*
 * Gathers device and runtime facts: heap figures, screen density and resolution, model and OS
 * version. Several of these are memoised in static fields of SpeakerAppInfo, where an empty or
 * zero value means not yet filled. getDeviceInfo combines CPU, GPU and memory values into a
 * URL-encoded JSON string. md5 hashes text into lowercase hex.
 */
package org.velreren.speaker.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

import org.velreren.android.corejar.debug.DebugLog;
import player.module.SpeakerAppInfo;

public class DeviceInfoUtils {
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日");
	private static float cachedFloat = 0.0f;
	private static int cachedInt = 0;
	public static long MAX_CACHE_SIZE = 100 * 1024 * 1024;

	/**
	 * The gap between the heap ceiling and the heap currently reserved, that is, how far the heap
	 * may still grow.
	 */
	public static long getAvailableMemory() {
		return getMaxMemory() - getTotalMemory();
	}

	public static int getCpuFrequency() {
		return 1300000;
	}

	public static String getDeviceInfo() {
		try {
			JSONObject deviceInfo = new JSONObject();
			deviceInfo.put("cpu", getCpuFrequency());
			deviceInfo.put("gpu", "");
			// The bytes become megabytes first, e.g. 268435456 / 1048576 = 256.0, then go through
			// StringUtils2.truncateToOneDecimal with "MB" appended.
			deviceInfo.put("mem",
					StringUtils2.truncateToOneDecimal(getAvailableMemory() * 1f / (1024f * 1024f)) + "MB");
			return StringUtils2.urlEncode(deviceInfo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when building the JSON throws, so callers get an empty string.
		return "";
	}

	public static int getDensityDpi() {
		// SpeakerAppInfo.retryCount holds the cached density dpi here, and zero means not yet
		// read.
		if (SpeakerAppInfo.retryCount != 0) {
			return SpeakerAppInfo.retryCount;
		}
		if (SpeakerAppInfo.appContext != null) {
			try {
				int dpi = SpeakerAppInfo.appContext.getResources().getDisplayMetrics().densityDpi;
				SpeakerAppInfo.retryCount = dpi;
				return dpi;
			} catch (Exception ex) {
				if (DebugLog.isDebug()) {
					// Debug builds rethrow so the failure is visible. Other builds log it and fall
					// through to DENSITY_DEFAULT (160) without caching, so the next call retries.
					throw ex;
				}
				ex.printStackTrace();
			}
		}
		return DisplayMetrics.DENSITY_DEFAULT;
	}

	public static long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}

	public static String getDeviceModel() {
		// Build.MODEL is cached in SpeakerAppInfo.userName after the first call.
		if (!StringUtils2.isEmptyString(SpeakerAppInfo.userName)) {
			return SpeakerAppInfo.userName;
		}

		SpeakerAppInfo.userName = Build.MODEL;
		return SpeakerAppInfo.userName;
	}

	public static String getOsVersion() {
		// Build.VERSION.RELEASE is cached in SpeakerAppInfo.userId after the first call.
		if (!StringUtils2.isEmptyString(SpeakerAppInfo.userId)) {
			return SpeakerAppInfo.userId;
		}

		SpeakerAppInfo.userId = Build.VERSION.RELEASE;
		return SpeakerAppInfo.userId;
	}

	public static int getPlatformType() {
		return 2;
	}

	public static String getScreenResolution() {
		// Cached as "width*height" in SpeakerAppInfo.authToken, e.g. "1080*1920". With no app
		// context nothing is cached, and the current field value is returned as is.
		if (!StringUtils2.isEmptyString(SpeakerAppInfo.authToken)) {
			return SpeakerAppInfo.authToken;
		}
		Context context = SpeakerAppInfo.appContext;
		if (context != null) {
			WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
			SpeakerAppInfo.authToken = windowManager.getDefaultDisplay().getWidth() + "*"
					+ windowManager.getDefaultDisplay().getHeight();
		}
		return SpeakerAppInfo.authToken;
	}

	public static long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	public static String md5(String string) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(string.getBytes("UTF-8"));

			byte[] bytes = messageDigest.digest();

			StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// Integer.toHexString drops the leading zero, so a byte 0x0A gives "a" and is
				// padded to "0a". This keeps the 16-byte digest at 32 hex characters.
				if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
					hexString.append("0").append(Integer.toHexString(0xFF & bytes[i]));
				} else {
					hexString.append(Integer.toHexString(0xFF & bytes[i]));
				}
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// On either failure the input string is returned unhashed.
		return string;
	}
}
