/*
 * Static facade that forwards account queries and actions to the passport module, which it looks
 * up from ModuleManager under the name "passport". It keeps no state of its own: each method calls
 * getPassportModule() again, so every answer comes from whichever module is registered at that
 * moment. login and loginWithSuccessCallback both end in loginAndSuccessCallback, with a null
 * first argument. getUserEmail is the one method that combines calls: it fetches the current user
 * and then checks isLogin before reading the email.
 */
package org.velreren.android.plugin.api;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class PassportPluginUtils {
	/**
	 * The private constructor blocks instances, so callers use the static methods only.
	 */
	private PassportPluginUtils() {
	}

	// =================================通用的接口===========================================

	public static String getAllVipTypes() {
		return getPassportModule().getAllVipTypes();
	}

	public static String getAuthcookie() {
		return getPassportModule().getAuthcookie();
	}

	public static String getGender() {
		return getPassportModule().getGender();
	}

	public static String getUserId() {
		return getPassportModule().getUserId();
	}

	// =================================暂时用于Plugin的接口===========================================
	/**
	 * 不建议使用此接口，请使用异步的登陆接口{@link #loginWithSuccessCallback}
	 */
	public static void login() {
		// Same as loginWithSuccessCallback(null), so no caller code runs after a successful login.
		loginWithSuccessCallback(null);
	}

	public static void loginWithSuccessCallback(Callback onLoginSuccessCallback){
		// Only the callback is forwarded; the first argument of loginAndSuccessCallback is always
		// null from here.
		getPassportModule().loginAndSuccessCallback(null, onLoginSuccessCallback);
	}

	public static void logout() {
		// The module's logout is always called with false here.
		getPassportModule().logout(false);
	}

	public static boolean isLogin() {
		return getPassportModule().isLogin();
	}

	public static boolean isVipValid() {
		return getPassportModule().isVipValid();
	}

	public static boolean isHuangjinVip() {
		return getPassportModule().isHuangjinVip();
	}

	public static boolean isBaijinVip() {
		return getPassportModule().isBaijinVip();
	}

	public static boolean isSportVipSuspended() {
		return getPassportModule().isSportVipSuspended();
	}

	public static boolean isFunVipSuspended() {
		return getPassportModule().isFunVipSuspended();
	}

	public static boolean isTennisVipSuspended() {
		return getPassportModule().isTennisVipSuspended();
	}

	public static boolean isVipSuspended() {
		return getPassportModule().isVipSuspended();
	}
	public static boolean isVipSuspendedNow() {
		return getPassportModule().isVipSuspendedNow();
	}

	public static String getUserName() {
		return getPassportModule().getUserName();
	}

	public static String getUserPhone() {
		return getPassportModule().getUserPhone();
	}

	public static String getUserEmail() {
		// The current user is fetched before the login check, but it is only dereferenced when
		// isLogin() is true.
		UserInfo userInfo=getPassportModule().getCurrentUser();
		// Returns null when logged out, without touching userInfo; when logged in, the email comes
		// from the user's login response.
		return isLogin()? userInfo.getLoginResponse().email:null;
	}

	public static String getUserIcon() {
		return getPassportModule().getUserIcon();
	}

	public static UserInfo getUserInfo() {
		return getPassportModule().getCurrentUser();
	}

	public static boolean isSportVip() {
		return getPassportModule().isSportVip();
	}

	public static boolean isFunVip() {
		return getPassportModule().isFunVip();
	}

	public static boolean isTennisVip() {
		return getPassportModule().isTennisVip();
	}

	public static boolean isMainlandVip() {
		return getPassportModule().isMainlandVip();
	}

	public static boolean isTaiwanVip() {
		return getPassportModule().isTaiwanVip();
	}
	public static boolean isBaiyinVip() {
		return getPassportModule().isBaiyinVip();
	}
	public static boolean isStudentVip() {
		return getPassportModule().isStudentVip();
	}
	/**
	 * The module is looked up on every call rather than cached, so a module that is registered
	 * later is still picked up.
	 */
	private static IPassportApiV2 getPassportModule() {
		return ModuleManager.getModule("passport",
				IPassportApiV2.class);
	}

}
