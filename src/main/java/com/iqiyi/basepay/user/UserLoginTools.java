/*
 * Static entry points that open account screens for the given Activity, such as login,
 * registration, binding or changing a phone, and switching accounts, or that log in by auth
 * cookie. Each method forwards to PayBaseInfoUtils or ZalriVelInfoUtils.
 */
package com.iqiyi.basepay.user;

import android.app.Activity;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;

public class UserLoginTools {
	
	/**
	 * 调用登录窗
	 * @param activity
	 */
	public static void toLogin(Activity activity) {
		// false asks for the full login window, and loginHalf passes true for the half-screen one.
		PayBaseInfoUtils.loginUser(activity, false);
	}
	
	public static void toRegister(Activity activity) {
		ZalriVelInfoUtils.registerUser(activity);
	}
	
	/**
	 * 调用登录半屏
	 * @param activity
	 */
	public static void loginHalf(Activity activity) {
		PayBaseInfoUtils.loginUser(activity, true);
	}
	
	/**
	 * 调用绑定手机窗口
	 * @param activity
	 */
	public static void toBindPhone(Activity activity) {
		PayBaseInfoUtils.bindPhone(activity);
	}
	
	/**
	 * 调用更换手机窗口
	 * @param activity
	 */
	public static void toChangePhone(Activity activity) {
		PayBaseInfoUtils.changePhone(activity);
	}
	

	/**
	 * 调用切换账户
	 * @param activity
	 */
	public static void toChangeUser(Activity activity) {
		ZalriVelInfoUtils.changeUser(activity);
	}
	

	/**
	 * 通过AuthCookie登录
	 */
	public static void loginByAuth() {
		// Takes no Activity, unlike the other entry points.
		ZalriVelInfoUtils.loginByAuth();
	}
}
