/*
 * Decides whether the device gets the large-screen layout and derives a grid width in dp from
 * that. The answer comes from a config flag, a list of model names, or a resolution, layout-size
 * and diagonal test, checked in that order. Results are memoised in two static fields, and
 * resetCache sets both back to -1 so the next call recomputes. Screen sizes come from
 * io.ScreenSizeUtils and DisplayMetrics of the app context taken from QyContext.
 */
package org.velreren.speaker.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class ScreenUtils2 {

	/**
	 * -1 means not yet computed, 0 means false and 1 means true.
	 */
	private static int cachedIsLargeScreen = -1;

	/**
	 * Only values above zero are treated as cached, so the 0 returned for forGrid false is
	 * recomputed on every call.
	 */
	private static float cachedSizeDp = -1;

	/**
	 * Compared with Build.MODEL by exact, case-sensitive equality.
	 */
	private static String[] LARGE_SCREEN_MODELS = new String[]{
			"XD-SDD27-2201",
			"XD-SDD16-2201",
			"XD-SDD15-2201",
			"XD-SDD24-2301",
			"DBPADGO1S",
			"FamilyMobilePad",
			"AILABS_FG01",
			"XD-SDD27-2401",
			"AILABS_FG01PRO",
			"AILABS_FG01PRO_ZS",
			"32A31UDT",
			"27A32FDT",
			"AILABS_FG01SE",
			"S43",
			"H55EA",
			"32X8N-PRO",
			"XD-SDD27-2403",
			"XD-SDD32-2401",
			"CCC05",
			"SKS05",
			"CCC08",
			"SKS08",
			"KRJ-W09",
	};

	public static int getDefaultGridSpan() {
		return 6;
	}

	public static int getScreenHeight(Context context) {
		return io.ScreenSizeUtils.getScreenHeight(context);
	}

	public static double getScreenDiagonalInches() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) QyContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
		}
		int widthPixels = displayMetrics.widthPixels;
		int heightPixels = displayMetrics.heightPixels;
		DebugLog.i("ScreenUtils", "widthPixels: " + widthPixels + " heightPixels: " + heightPixels);

		float density = displayMetrics.density;
		float scaledDensity =  displayMetrics.scaledDensity;
		float xdpi = displayMetrics.xdpi;
		float ydpi = displayMetrics.ydpi;
		Log.i("ScreenUtils", "density: " + density + " densityDpi: " + displayMetrics.densityDpi + " displayMetrics: " + scaledDensity + " xdpi: " + xdpi + " ydpi: " + ydpi);

		// Pixels divided by dots per inch give inches per side. For 1920x1080 at 160 dpi on both
		// axes: sqrt(12² + 6.75²) ≈ 13.77.
		double screenDiagonal = Math.sqrt(Math.pow(widthPixels / xdpi, 2) + Math.pow(heightPixels / ydpi, 2));
		DebugLog.i("ScreenUtils", "屏幕对角线长度: " + screenDiagonal + " 英寸");

		return screenDiagonal;
	}

	public static int getScreenWidth(Context context) {
		return io.ScreenSizeUtils.getScreenWidth(context);
	}

	public static float getSizeInDp(boolean forGrid) {
		// Once a grid value is cached, later calls return it whatever forGrid is.
		if (cachedSizeDp > 0) {
			return cachedSizeDp;
		}

		if (forGrid) {
			// A small screen takes the standard value even when isLargeScreen would be true.
			if (isSmallScreen() || !isLargeScreen()) {
				// 1024 / 1.06875 ≈ 958.1 dp here, and 1024 / 0.71111 ≈ 1440.0 dp in the large
				// branch.
				cachedSizeDp = 1024f / 1.06875f;
			} else {
				cachedSizeDp = 1024f / 0.71111f;
			}
		} else {
			cachedSizeDp = 0;
		}

		DebugLog.i("ScreenUtils", "sizeInDp: " + cachedSizeDp);

		return cachedSizeDp;
	}

	public static boolean isLargeScreen() {
		if (cachedIsLargeScreen > -1) {
			return cachedIsLargeScreen == 1 ? true : false;
		} else if (SpeakerConfigUtils.isLargeScreenUi() || isLargeScreenModel() || isHighResLargeScreen()) {
			cachedIsLargeScreen = 1;
		} else {
			cachedIsLargeScreen = 0;
		}
		Log.i("ScreenUtils", "isIsLargeScreen: " + cachedIsLargeScreen);
		return cachedIsLargeScreen == 1 ? true : false;
	}

	/**
	 * 根据屏幕分辨率和屏幕大小 判断该用标准尺寸进行适配 还是按大屏适配
	 */
	private static boolean isHighResLargeScreen() {
		int widthPixels = getScreenWidth(QyContext.getAppContext());
		int heightPixels = getScreenHeight(QyContext.getAppContext());
		// Either orientation qualifies, e.g. 1080x1920 in portrait as well as 1920x1080.
		boolean whetherGESpecifiedSize = (widthPixels >= 1920 && heightPixels >= 1080) || (widthPixels >= 1080 && heightPixels >= 1920);
		double diagonalInches = getScreenDiagonalInches();
		// The masked size bits pass at SCREENLAYOUT_SIZE_LARGE or above, which includes XLARGE.
		int screenWidth = (QyContext.getAppContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		boolean whetherLargerThanNormalWindowScreenLayout = screenWidth >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		return whetherGESpecifiedSize && whetherLargerThanNormalWindowScreenLayout && diagonalInches >= 15;
	}

	public static boolean isSmallScreen() {
		int widthPixels = getScreenWidth(QyContext.getAppContext());
		int heightPixels = getScreenHeight(QyContext.getAppContext());
		// The shorter side decides. For example, 1280x600 has a minimum of 600 and counts as
		// small.
		return Math.min(widthPixels, heightPixels) <= 600;
	}

	private static boolean isLargeScreenModel() {
		String model = Build.MODEL;
		for (String largeScreenModel : LARGE_SCREEN_MODELS) {
			if (largeScreenModel.equals(model)) {
				// Writes the cache directly as well, before the caller does.
				cachedIsLargeScreen = 1;
				return true;
			}
		}
		return false;
	}

	public static void resetCache() {
		cachedSizeDp = -1;
		cachedIsLargeScreen = -1;
	}
}
