/*
 * Re-requests init info when the app returns from background on a different calendar day. initData
 * must run first; until it sets the date and flag, requestInitInfoForHomeBack does nothing.
 */
package org.velreren.video.initlogin;

import java.util.Date;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class InitLoginAppStatUtils {

	public static Date today;
	public static boolean LimitFlagForInitApp;
	
	/**
	 * 比较是否同一天
	 */
	public static boolean ComperaData(Date current){
		// Compares year, month and day-of-month in the local time zone; today must be non-null.
		if(today.getYear() == current.getYear()
				&&today.getMonth() == current.getMonth()
				&&today.getDate() == current.getDate()){
			return true;		
		}else{
			return false;
		}		
	}
	public static void initData(Date mock) {
		today = new Date();
		LimitFlagForInitApp = true;
	}
	/**
	 * 从后台返回且已不是同一天时，重新进行一次初始化请求
	 */
	public static void requestInitInfoForHomeBack(Object... obj){
		if(LimitFlagForInitApp&&InitLoginAppStatUtils.today != null&&!InitLoginAppStatUtils.ComperaData(new Date())){
			// The crash marker is reset to "0" before the new init request is sent.
			SharedPreferencesFactory.set(QyContext.sAppContext, "KEY_INITAPP_ISCRASH", "0");
			InitLogin.requestInitInfo(obj);
		}    
	}
}
