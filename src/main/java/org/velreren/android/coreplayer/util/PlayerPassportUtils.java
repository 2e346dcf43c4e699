/*
 * Keeps one process-wide IPassportAdapter in a static field and forwards every account, login and
 * membership query to it. Until setPassportWrapper has been called, each query returns a neutral
 * fallback instead: false for flags, null for the user id, cookie and UserInfo, 0 for the login
 * type and an empty string for the VIP type list. The two navigation methods do nothing in that
 * case. A later setPassportWrapper call replaces the adapter for all callers at once.
 */
package org.velreren.android.coreplayer.util;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

public class PlayerPassportUtils
{
	private static final String TAG = "PlayerPassportUtils";

	private static final String PTID_DEMAND = "211";//点播
	private static final String PTID_LIVE = "212";//直播
	/**
	 * Shared by every static method below. It stays null until setPassportWrapper runs, and each
	 * forwarding method checks it first.
	 */
	private static IPassportAdapter sPassportWrapper;
	
	public static IPassportAdapter getPassportAdapter() {
		return sPassportWrapper;
	}
	/**
	 * Overwrites any earlier adapter. This class offers no way to clear it back to null.
	 */
	public static void setPassportWrapper(@NonNull IPassportAdapter passportWrapper) {
		sPassportWrapper = passportWrapper;
	}

	public static boolean isLogin() {
		if(sPassportWrapper != null){
			return sPassportWrapper.isLogin();
		}

		return false;
	}
	
	public static String getUserId() {
		
		if(sPassportWrapper != null){
			return sPassportWrapper.getUserId();
		}

		return null;
	}
	
	public static boolean isVipValid(){
		if(sPassportWrapper != null){
			return sPassportWrapper.isVipValid();
		}

		return false;
	}

	@Deprecated
	public static boolean isTWVip() {
		if(sPassportWrapper != null){
			return sPassportWrapper.isTWVip();
		}

		return false;
	}

	public static boolean isVip()
	{
		if(sPassportWrapper != null){
			return sPassportWrapper.isVip();
		}

		return false;
	}
	
	public static boolean isGoldVip(){
		if(sPassportWrapper != null){
			return sPassportWrapper.isGoldVip();
		}

		return false;
	}
	
	public static boolean isSilverVip(){
		if(sPassportWrapper != null){
			return sPassportWrapper.isSilverVip();
		}

		return false;
	}
	
	public static boolean isFunVip(){
		if(sPassportWrapper != null){
			return sPassportWrapper.isFunVip();
		}

		return false;
	}
	
	public static boolean isTennisVip(){
		if(sPassportWrapper != null){
			return sPassportWrapper.isTennisVip();
		}

		return false;
	}
	
	public static boolean isSportVip(){
		if(sPassportWrapper != null){
			return sPassportWrapper.isSportVip();
		}

		return false;
	}
	
	public static boolean isStudentVip(){
		if(sPassportWrapper != null){
			return sPassportWrapper.isStudentVip();
		}

		return false;
	}
	
	public static boolean isVipSuspended(){
		if(sPassportWrapper != null){
			return sPassportWrapper.isVipSuspended();
		}

		return false;
	}
	
	public static boolean isValidVip(){
		if(sPassportWrapper != null){
			return sPassportWrapper.isValidVip();
		}

		return false;
	}

	public static boolean isPlatinumVip() {
		if(sPassportWrapper != null){
			return sPassportWrapper.isPlatinumVip();
		}

		return false;
	}

	public static boolean isTaiwanVip() {
		if(sPassportWrapper != null){
			return sPassportWrapper.isTaiwanVip();
		}

		return false;
	}

	/**
	 * Picks which membership check applies: true routes to isTaiwanVip and false to isVip. Both
	 * therefore fall back to false when no adapter is set.
	 */
	public static boolean isAreaValidVip(boolean isTaiWan) {
		return isTaiWan ? isTaiwanVip() : isVip();
	}

	public static int getLoginType(){
		if(sPassportWrapper != null){
			return sPassportWrapper.getLoginType();
		}

		// 0 is also what comes back with no adapter set, so callers can't tell that case from an
		// adapter that itself returns 0.
		return 0;
	}
	
	public static String getAuthCookie(){
		if(sPassportWrapper != null){
			return sPassportWrapper.getAuthCookie();
		}

		return null;
	}
	
	public static UserInfo getUserInfo(){
		if(sPassportWrapper != null){
			return sPassportWrapper.getUserInfo();
		}

		return null;
	}
	
	public static String getAllVipTypes(){
		if(sPassportWrapper != null){
			return sPassportWrapper.getAllVipTypes();
		}

		// Falls back to an empty string rather than null, so callers can use the result without a
		// null check.
		return "";
	}
	
	/**
	 * 跳转登录页面
	 */
	@UiThread
	public static void toLoginActivity(@NonNull Context context, String pageSource, String title, String sourceSuffix, boolean autoVerticalScreen) {
		// With no adapter the request is dropped silently: no login page opens and the caller gets
		// no signal.
		if(sPassportWrapper != null) {
			sPassportWrapper.toLoginActivity(context, pageSource, title, sourceSuffix, autoVerticalScreen);
		}
	}

	@UiThread
	public static void jumpToCouponNative(Context context, int screenOri) {
		if (sPassportWrapper != null) {
			sPassportWrapper.jumpToCouponNative(context, screenOri);
		}
	}
}
