/*
 * Keeps per-package timestamps for plugin install, manual install and launch, each in its own
 * concurrent map that is filled lazily from stored text. The stored form is "pkg:time#pkg:time#",
 * written both to PluginCacheManager and to SharedPreferences under the same key; loading prefers
 * the disk cache and falls back to preferences. Reads try memory first and load only on a miss.
 * Writes load first so other packages' stored entries survive, then rewrite the whole map to both
 * stores. A fourth map holds launch times for the running process only and is never stored;
 * updateLaunchTime sets both.
 */
package org.velreren.android.plugin.cache;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class PluginQosCache {
	private static Map<String, Long> sInstallTimes = new ConcurrentHashMap<String, Long>();
	private static Map<String, Long> sManualInstallTimes = new ConcurrentHashMap<String, Long>();
	private static Map<String, Long> sLaunchTimes = new ConcurrentHashMap<String, Long>();
	/**
	 * Process-only launch times, filled by updateCurrentLaunchTime and never loaded from or
	 * written to storage.
	 */
	private static Map<String, Long> sRealLuanchTimes = new ConcurrentHashMap<String, Long>();
	private static final String SP_NAME_FOR_PLUGIN_INSTALL = "iqiyi_plugins_install_qos";
	private static final String SP_NAME_FOR_PLUGIN_LAUNCH = "iqiyi_plugins_launch_qos";
	private static final String SP_KEY_FOR_PLUGIN_LAUNCH = "SP_KEY_FOR_PLUGIN_LAUNCH";
	private static final String SP_KEY_FOR_PLUGIN_INSTALL = "SP_KEY_FOR_PLUGIN_INSTALL";
	private static final String SP_NAME_FOR_PLUGIN_MANUAL_INSTALL = "iqiyi_plugins_manual_install_qos";
	private static final String SP_KEY_FOR_PLUGIN_MANUAL_INSTALL = "SP_KEY_FOR_PLUGIN_MANUAL_INSTALL";
	private static final String KEY_PKG_SEPARATOR = "#";
	private static final String KEY_TIME_SEPARATOR = ":";

	private static final int INSTALL_QOS = 0;
	private static final int MANUAL_INSTALL_QOS = 1;
	private static final int LAUNCH_QOS = 2;

	/**
	 * Reads memory only: 0 until updateLaunchTime or updateCurrentLaunchTime has run for the
	 * package in this process.
	 */
	public static long getCurrentLaunchTime(Context context, String pkgName){
		Long lastTime = sRealLuanchTimes.get(pkgName);
		return lastTime == null ? 0 : lastTime;
	}

	/**
	 * qosType selects the map plus the preferences file and key; any other value throws
	 * IllegalArgumentException.
	 */
	private static long getDataFromCache(Context context,  String pkgName, int qosType){
		Map<String, Long> data = null;
		String spName;
		String spKey;
		switch (qosType){
			case INSTALL_QOS:
				data =  sInstallTimes;
				spName = SP_NAME_FOR_PLUGIN_INSTALL;
				spKey = SP_KEY_FOR_PLUGIN_INSTALL;
				break;
			case LAUNCH_QOS:
				data = sLaunchTimes;
				spName = SP_NAME_FOR_PLUGIN_LAUNCH;
				spKey = SP_KEY_FOR_PLUGIN_LAUNCH;

				break;
			case MANUAL_INSTALL_QOS:
				data = sManualInstallTimes;
				spName = SP_NAME_FOR_PLUGIN_MANUAL_INSTALL;
				spKey = SP_KEY_FOR_PLUGIN_MANUAL_INSTALL;
				break;
			default:
				throw new IllegalArgumentException("Unsupported qostype="+ qosType);
		}

		Long lastTime = data.get(pkgName);
		if(lastTime!=null){
			return lastTime;
		}

		// A package that was never recorded misses every time, so each such call reads the stored
		// string again.
		loadCache(context,data,spName,spKey);
		lastTime = data.get(pkgName);
		return lastTime==null? 0 : lastTime.longValue();
	}

    /**
     * 获得指定插件的最新安装的时间(从缓存中)
     */
	public static long getLastInstallTime(Context context, final String pkgname){
		return getDataFromCache(context, pkgname, INSTALL_QOS);
	}

    /**
     * 获取插件上次的启动时间
     */
	public static long getLastLaunchTime(Context context, final String pkgname){
		return getDataFromCache(context, pkgname, LAUNCH_QOS);
	}

    /**
     * 获取插件上次的手动安装时间
     */
	public static long getLastMaualInstallTime(Context context, final String pkgname){
		return getDataFromCache(context, pkgname, MANUAL_INSTALL_QOS);
	}
	private static void loadCache(Context context, Map<String, Long> data, String spName, String spKey){
		String value = PluginCacheManager.getInstance().getString(spKey);
		if(TextUtils.isEmpty(value)){
			// SharedPreferences is the fallback when the disk cache has nothing or returns null.
			value = SharedPreferencesFactory.get(context, spKey,"", spName);
		}
		if(!TextUtils.isEmpty(value)){
			// String.split drops the trailing empty piece left by the final "#", so
			// "com.a:1700#com.b:42#" yields two items.
			String[] split = value.split(KEY_PKG_SEPARATOR);
			if (split != null) {
				for (String str : split) {
					String[] pkgNameAndTime = str.split(KEY_TIME_SEPARATOR);
					// "com.a:1700" gives pkgName "com.a" and time 1700; an item without ":" is
					// skipped.
					if (pkgNameAndTime != null && pkgNameAndTime.length >= 2) {
						String pkgName = pkgNameAndTime[0];
						String time = pkgNameAndTime[1];
						try {
							long lastTime = Long.parseLong(time);
                            // Values already in memory win over stored ones, so a load never
                            // overwrites a newer in-memory update.
                            if(!data.containsKey(pkgName)){
								data.put(pkgName, lastTime);
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}
	}

	private static void saveDataToCache(Context context, String pkgName, long time, int qosType){
		Map<String, Long> data = null;
        String spName;
		String spKey;
		switch (qosType){
			case INSTALL_QOS:
				data = sInstallTimes;
				spName = SP_NAME_FOR_PLUGIN_INSTALL;
				spKey = SP_KEY_FOR_PLUGIN_INSTALL;
				break;
			case MANUAL_INSTALL_QOS:
				data = sManualInstallTimes;
				spName = SP_NAME_FOR_PLUGIN_MANUAL_INSTALL;
				spKey = SP_KEY_FOR_PLUGIN_MANUAL_INSTALL;
				break;
			case LAUNCH_QOS:
				data = sLaunchTimes;
				spName = SP_NAME_FOR_PLUGIN_LAUNCH;
				spKey = SP_KEY_FOR_PLUGIN_LAUNCH;
				break;
			default:
				throw new IllegalArgumentException("Unsupported qostype="+ qosType);
		}
		// Loading first merges the stored entries of other packages, so the rewrite below does not
		// drop them.
		loadCache(context, data, spName, spKey);
		data.put(pkgName, time);
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, Long>> iterator = data.entrySet().iterator();

		while (iterator.hasNext()) {
            Map.Entry<String,Long>entry= iterator.next();
			String key = entry.getKey();
			long value = entry.getValue();
			// Each entry becomes "pkg:time#"; the order follows ConcurrentHashMap iteration, not
			// insertion.
			sb.append(key).append(KEY_TIME_SEPARATOR).append(value).append(KEY_PKG_SEPARATOR);
		}

		String value = sb.toString();
		PluginCacheManager.getInstance().put(spKey, value);
		// Both stores get the same string, so loadCache can read from either.
		SharedPreferencesFactory.set(context, spKey,value,spName);
	}

	public static void updateCurrentLaunchTime(Context context, String pkgName, long time){
		sRealLuanchTimes.put(pkgName, time);
	}

	public static void updateInstallTime(Context context, String pkgName, long time) {
       saveDataToCache(context,pkgName,time,INSTALL_QOS);
	}
    /**
     * 更新插件的启动信息
     */
	public static void updateLaunchTime(Context context, String pkgName, long time){
		saveDataToCache(context,pkgName,time,LAUNCH_QOS);
		// Also sets the process-only value read by getCurrentLaunchTime.
		updateCurrentLaunchTime(context, pkgName, time);
	}

    /**
     * 更新手动安装插件的时间
     */
	public static void updateManualInstallTime(Context context, String pkgName, long time){
		saveDataToCache(context,pkgName,time, MANUAL_INSTALL_QOS);
	}
}
