/*
 * Wraps AesCipher with the assembled key and IV, returning an empty string for a null context or
 * empty input; the context is otherwise unused. The deprecated methods return a location string
 * from PrivacyApi, or an empty string when none is available.
 */
package security2;

import android.content.Context;
import android.text.TextUtils;

import privacy2.PrivacyApi;

public class SecureStrings {
	public static String decrypt(Context context, String value) {
		if (context == null || TextUtils.isEmpty(value)) {
			return "";
		} else {
			// Returns null when decryption fails, unlike the empty string returned for empty
			// input.
			return AesCipher.decrypt(value, AesCipher.getKey(), AesCipher.getIv());
		}
	}

	public static String encrypt(Context context, String value) {
		if (context == null || TextUtils.isEmpty(value)) {
			return "";
		} else {
			return AesCipher.encrypt(value, AesCipher.getKey(), AesCipher.getIv());
		}
	}

	@Deprecated
	public static String getLegacyValue(Context context) {
		String gps = PrivacyApi.getBdGps(context);
		return TextUtils.isEmpty(gps) ? "" : gps;
	}

	public static int getVersion() {
		return 1;
	}

	@Deprecated
	public static String getLegacyValueAlt(Context context) {
		String gps = PrivacyApi.getGps(context);
		return TextUtils.isEmpty(gps) ? "" : gps;
	}
}
