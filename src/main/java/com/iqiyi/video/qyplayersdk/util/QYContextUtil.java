/*
 * Static facade that forwards context, area, platform and package queries to
 * PlayerCommonParameterHelper, ApkInfoUtil, AppConstants, URLConstants, ModeContext, DevHdHelper
 * and OperatorUtil, so player code depends on one class.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;

import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.DevHdHelper;
import org.velreren.context.utils.OperatorUtil;

public class QYContextUtil {

	/**
	 * Copied from ApkInfoUtil when this class is initialized.
	 */
	public final static String PPS_PACKAGE_NAME = ApkInfoUtil.PPS_PACKAGE_NAME;

	public final static String QIYI_PACKAGE_NAME = ApkInfoUtil.QIYI_PACKAGE_NAME;

	public final static String PAOPAO_PACKAGE_NAME = ApkInfoUtil.PAOPAO_PACKAGE_NAME;

	public static final String KEY_QIYI_CLIENT_VERSION_FOR_HUIDU = "";

	public static Enum getSysLang() {
		return PlayerCommonParameterHelper.getAreaLang();
	}

	public static boolean isTaiwanMode() {
		return PlayerCommonParameterHelper.getAreaMode() == AreaMode.Mode.TW;
	}

	public static boolean isLangCN() {
		// Compares ordinals because getSysLang is typed as a raw Enum.
		return (getSysLang().ordinal() == AreaMode.Lang.CN.ordinal());
	}

	public static Enum getAreaMode() {
		return PlayerCommonParameterHelper.getAreaMode();
	}

	public static String getIFACE2_GETPLAYADDR() {
		return URLConstants.getIFACE2_GETPLAYADDR();
	}

	public static String getPingbackMode() {
		return ModeContext.getPingbackMode();
	}

	public static boolean hasQiyiAppInstalled(Context context) {
		return ApkInfoUtil.hasQiyiAppInstalled(context);
	}

	public static int getQiyiAppVersionCode(Context context) {
		return ApkInfoUtil.getQiyiAppVersionCode(context);
	}

	public static String getAppId(Context context) {
		return ApkInfoUtil.getAppId(context);
	}

	public static boolean isPlatFormGpad() {
		return AppConstants.getPlatformType() == AppConstants.PLATFORM_TYPE.GPAD;
	}

	public static String getDevHdInfo() {
		return DevHdHelper.getDevHdInfo();
	}

	public static AppConstants.PLATFORM_TYPE getPlatformType() {
		return AppConstants.getPlatformType();
	}

	/**
	 * Copied once at class initialization. setParamMekyPhone writes only
	 * AppConstants.param_mkey_phone, so this field keeps the value read at load time.
	 */
	public static String param_mkey_phone = AppConstants.param_mkey_phone;
	public static void setParamMekyPhone(String param_mkey_phone){
		AppConstants.param_mkey_phone = param_mkey_phone;
	}


	public static boolean isQiyiPackage(Context context) {
		return ApkInfoUtil.isQiyiPackage(context);
	}

	public static boolean isChinaTelecom() {
		// Uses the global QyContext.sAppContext rather than a caller-supplied context.
		return OperatorUtil.getOperatorType(QyContext.sAppContext) == OperatorUtil.OPERATOR.China_Telecom;
	}
}
