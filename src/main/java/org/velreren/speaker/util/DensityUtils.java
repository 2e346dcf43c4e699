package org.velreren.speaker.util;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * Utils for dp <-> px conversion
 */
public final class DensityUtils {

	public static final DensityUtils INSTANCE = new DensityUtils();

	private DensityUtils() {
	}

	/**
	 * Return int type value converted by a given dp value.
	 */
	public static final int dpToPx(float dp) {
		// Adding 0.5 before the int cast rounds positive results to nearest, e.g. 3dp × 1.5 = 4.5
		// + 0.5 = 5.
		return (int) (dp * QyContext.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Return float type value converted by a given dp value and Context,
	 * falling back to the app context when Context is null.
	 */
	public static final float dpToPxForContext(Context context, float dp) {
		if (context == null) {
			return dpToPx(dp);
		}
		// This result stays a float that still carries the +0.5, e.g. 10dp at density 2.0 gives
		// 20.5.
		return dp * context.getResources().getDisplayMetrics().density + 0.5f;
	}

	/**
	 * Return int type value converted by a given int dp value.
	 */
	public static final int dpToPxInt(int dp) {
		return (int) (dp * QyContext.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
