package app.lookup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * 封装 {@link Intent} 的安全读取方法，避免读取失败时抛出异常。
 */
public final class IntentExtras {

	/**
	 * 安全地从 Intent 中取出 Boolean 值。
	 *
	 * @param intent 启动 Intent
	 * @param key 键
	 * @param defaultValue 默认值
	 * @return Intent 中存储的值；如果 Intent 为 null 或者读取失败，返回默认值
	 */
	public static final boolean getSafeBooleanExtra(Intent intent, String key, boolean defaultValue) {
		if (intent != null) {
			try {
				// Reading an extra unparcels the whole extras bundle, which can throw
				// RuntimeException on malformed or unknown data. Any such failure yields the
				// default.
				return intent.getBooleanExtra(key, defaultValue);
			} catch (RuntimeException ignored) {
				return defaultValue;
			}
		} else {
			return defaultValue;
		}
	}

	/**
	 * 安全地从 Intent 中取出 Data。
	 *
	 * @param intent 启动 Intent
	 * @return Intent 中存储的值；如果 Intent 为 null，返回 null
	 */
	public static final Uri getSafeData(Intent intent) {
		if (intent != null) {
			// No try block here: only a null intent is guarded.
			return intent.getData();
		} else {
			return null;
		}
	}

	/**
	 * 安全地从 Intent 中取出 int 值。
	 *
	 * @param intent 启动 Intent
	 * @param key 键
	 * @param defaultValue 默认值
	 * @return Intent 中存储的值；如果 Intent 为 null 或者读取失败，返回默认值
	 */
	public static final int getSafeIntExtra(Intent intent, String key, int defaultValue) {
		if (intent != null) {
			try {
				return intent.getIntExtra(key, defaultValue);
			} catch (RuntimeException ignored) {
				return defaultValue;
			}
		} else {
			return defaultValue;
		}
	}

	/**
	 * 安全地从 Intent 中取出 Parcelable 值。
	 *
	 * @param intent 启动 Intent
	 * @param key 键
	 * @return Intent 中存储的值；如果 Intent 为 null 或者读取失败，返回 null
	 */
	public static final Parcelable getSafeParcelableExtra(Intent intent, String key) {
		if (intent != null) {
			try {
				// Null covers a null intent, a missing key and an unreadable extra alike, so
				// callers cannot tell these apart.
				return intent.getParcelableExtra(key);
			} catch (RuntimeException ignored) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 安全地从 Intent 中取出字符串。
	 *
	 * @param intent 启动 Intent
	 * @param key 键
	 * @return Intent 中存储的值；如果 Intent 为 null 或者读取失败，返回 null
	 */
	public static final String getSafeStringExtra(Intent intent, String key) {
		if (intent != null) {
			try {
				// Null is also returned when the key is missing.
				return intent.getStringExtra(key);
			} catch (RuntimeException ignored) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 安全地从 Bundle 中取出字符串。
	 *
	 * @param bundle 传入的数据
	 * @param key 键
	 * @return Bundle 中存储的值；如果 bundle 为 null 或者读取失败，返回 null
	 */
	public static final String getSafeBundleString(Bundle bundle, String key) {
		if (bundle != null) {
			try {
				// Same guard as the intent readers, but for a bundle the caller already holds.
				return bundle.getString(key);
			} catch (RuntimeException ignored) {
				return null;
			}
		} else {
			return null;
		}
	}

}
