/*
 * Static gate in front of UserBehavior. Writes for login id, debug flag, location and uid/platform
 * go through only while pps_event_open is true. The service switch, VIP flag and
 * storage-collection settings are written to BiSharedPreferencesHelper whatever the flag says.
 * setPPSServiceSwitch sets the stored switch and pps_event_open to the same value, so switching
 * off turns later gated calls into no-ops. Both flags are plain static fields, one copy per
 * process.
 */
package org.velreren.android.plugin.plugins.bi;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.gps.BiSharedPreferencesHelper;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

/**
 * 减容控制
 * 
 */
public class BIController {

	/* pps的前置开关，默认为开，关闭时不写入行为收集相关设置  */
	public static boolean pps_event_open = true;
	/* bilog日志开关 */
	public static boolean bilog = false;
	
	public static void set_pps_loginId(String loginId, Context context) {
		if (pps_event_open) {
			// An id that StringUtils.isEmpty reports as empty is stored as "-", so a logged-out
			// state is still written.
			if (StringUtils.isEmpty(loginId)) {
				// 没有登录id时
				loginId = "-";
			}
			UserBehavior.setLoginId(loginId, context);
		}
	}
	
	public static void set_pps_event_open(boolean pps_event_open) {
		BIController.pps_event_open = pps_event_open;
	}
	
	public static void pps_event_log(Context context, boolean log) {
		if (pps_event_open) {
			// Writes the static bilog value as the debug flag.
			UserBehavior.setDebug(context, bilog);
		}
	}
	
	public static void setLocation(Context context, String latitude, String longitude) {
		if (pps_event_open) {
			UserBehavior.setLocation(context, latitude, longitude);
		}
	}
	
	/**
	 * Not gated by pps_event_open, so it can also reopen collection after it was switched off.
	 */
	public static void setPPSServiceSwitch(Context context, boolean isOpen) {
		//服务的总体开关
		UserBehavior.setStartServiceSwitch(context, isOpen);
		//是否进行数据采集
		BIController.set_pps_event_open(isOpen);
	}
	
	public static void setVIPFlag(Context context, boolean flag) {
		BiSharedPreferencesHelper sp = BiSharedPreferencesHelper.getInstance(context);
		sp.putBooleanValue("IS_VIP", flag);
	}
	
	/**
	 * 是否收集内存卡信息
	 */
	public static void setStorageInfoStatus(Context context,boolean isOpen){
		BiSharedPreferencesHelper sp = BiSharedPreferencesHelper.getInstance(context);
		sp.putBooleanValue("STORAGE_INFO_STATUS", isOpen);
	}
	
	/**
	 * 内存卡收集间隔
	 */
	public static void setStorageInterval(Context context,int interval){
		BiSharedPreferencesHelper sp = BiSharedPreferencesHelper.getInstance(context);
		sp.putIntValue("STORAGE_COLLECT_INTERVAL", interval);
	} 
	
	public static void set_pps_uid(Context context) {
		if (pps_event_open) {
			String platform;
			String uuid = QyContext.getQiyiId(context);
			// The platform string depends only on this package check; the uuid comes from
			// QyContext either way.
			if (ApkInfoUtil.isQiyiPackage(context)) {
				platform = "iqiyi_android";
			} else {
				platform = "pps_android";
			}
			UserBehavior.setUuidAndPlatform(uuid, platform, context);
		}
	}
}
