/*
 * Builds absolute directory paths, each ending in a separator, for cache and file storage. Each
 * method turns an optional sub-folder name into a relative path and asks StorageCheckor for the
 * directory. Two methods fall back to another getter when the first directory is null.
 */
package org.velreren.basecore.thread;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.velreren.basecore.storage.StorageCheckor;

public class CommonPathManager {
	public static String getCacheDir(Context context, String sub) {
		// Empty or null sub becomes "/", otherwise sub plus "/", e.g. "img" becomes "img/".
		return StorageCheckor.getInternalDataCacheDir(context, ((TextUtils.isEmpty(sub) ? "/" : (sub + "/")))).getAbsolutePath() + File.separator;
	}
	public static String getExternalCacheDir(Context context, String sub) {
		File f = StorageCheckor.getInternalDataCacheDir(context, ((TextUtils.isEmpty(sub) ? "/" : (sub + "/"))));
		// If StorageCheckor returns null, getCacheDir is used instead.
		if(f!=null){
			return f.getAbsolutePath() + File.separator;
		}
		return getCacheDir(context, sub);
	}
	public static String getExternalFilesDir(Context context, String sub) {
		// Asks for the storage files directory first and uses the data files directory from
		// getFilesDir only if this is null.
		File f = StorageCheckor.getInternalStorageFilesDir(context, ((TextUtils.isEmpty(sub) ? "/" : (sub + "/"))));
		if(f!=null){
			return f.getAbsolutePath() + File.separator;
		}
		return getFilesDir(context, sub);
	}
	public static String getFilesDir(Context context, String sub) {
		return StorageCheckor.getInternalDataFilesDir(context, (TextUtils.isEmpty(sub) ? "/" : (sub + "/"))).getAbsolutePath() + File.separator;
	}
	public static String getUserPrefsExternalFilesDir(Context context, String sub) {
		// No null fallback here, unlike the two methods above.
		return StorageCheckor.getUserPreferFilesDir(context, ((TextUtils.isEmpty(sub) ? "/" : (sub + "/")))).getAbsolutePath() + File.separator;
	}
}
